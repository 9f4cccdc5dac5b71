/*
 * Draws a horizontal step indicator on a white background. It works like StepView but uses a
 * different item layout and sizing. A StepV2Adapter supplies the count and titles and inflates the
 * items; populate lets every item except the last share the spare width equally, while the last
 * keeps its natural width. updateStepStates marks each item as done, current or pending through
 * its selected and activated flags and circle number, and removes the last item's right connector.
 * Each StepV2Tag builds state-based drawables for its circle and connector from the view's
 * context.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.meituan.epassport.manage.utils.ColorStateUtils;

import java.util.ArrayList;
import java.util.List;

public class StepViewV2 extends LinearLayout {

    private LayoutInflater inflater;
    /**
     * Kept so each StepV2Tag can load drawables and colors from the same context the view was
     * built with.
     */
    private Context context;
    private ArrayList<StepV2Tag> stepTags;

    /**
     * Zero-based index of the current step. A value beyond the last index marks all steps done,
     * and a negative one marks all steps pending.
     */
    private int stepPosition;
    private StepV2Adapter adapter;
    private StepV2AdapterObserver adapterObserver;

    public StepViewV2(Context context) {
        this(context, null);
    }

    public StepViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
    }

    /**
     * 设置步骤位置
     *
     * @param position 步骤位置
     */
    public void setStepPosition(int position) {
        stepPosition = position;
        updateStepStates();
    }

    public void setAdapter(StepV2Adapter adapter) {
        // Unregisters from the previous adapter before switching, so its changes no longer rebuild
        // this view.
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.removeObserver(adapterObserver);
        }
        this.adapter = adapter;
        // A new list must exist before populate, because clearItems calls clear on it.
        stepTags = new ArrayList<>();
        if (adapter != null) {
            if (adapterObserver == null) {
                adapterObserver = new StepV2AdapterObserver();
            }
            adapter.addObserver(adapterObserver);
        }
        populate();
    }

    public List<StepV2Tag> getStepTags() {
        return stepTags;
    }

    /**
     * Rebuilds the whole indicator when the adapter's observable reports a change.
     */
    private class StepV2AdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            populate();
        }
    }

    /**
     * Re-inflates every item from scratch, so state set on old items, such as a removed connector,
     * does not carry over.
     */
    private void populate() {
        clearItems();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View itemView = adapter.createView(inflater, this);
                StepV2Tag stepTag = new StepV2Tag(itemView, context);
                stepTags.add(stepTag);
                LinearLayout.LayoutParams layoutParams;
                // The last item wraps its content, while the others get width 0 and weight 1 and
                // split what is left equally; for example, with four steps the first three each
                // take a third of the remaining width.
                if (i == count - 1) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                }
                addView(itemView, layoutParams);
            }
            updateStepStates();
        }
    }

    /**
     * 清空
     */
    private void clearItems() {
        stepTags.clear();
        removeAllViews();
    }

    /**
     * 更新进度
     */
    private void updateStepStates() {
        // Does nothing before an adapter has produced items; the stored position is applied on the
        // next populate.
        if (stepTags != null && stepTags.size() > 0) {
            if (adapter != null) {
                int count = stepTags.size();
                for (int i = 0; i < count; i++) {
                    StepV2Tag stepTag = stepTags.get(i);
                    // Example with three steps and stepPosition 2: items 0 and 1 are selected and
                    // activated with empty circles, and item 2 is only selected and shows "3".
                    if (i < stepPosition) {
                        stepTag.itemView.setSelected(true);
                        stepTag.itemView.setActivated(true);
                        stepTag.circleText.setText("");
                    } else if (i > stepPosition) {
                        stepTag.itemView.setSelected(false);
                        stepTag.itemView.setActivated(false);
                        stepTag.circleText.setText(String.valueOf(i + 1));
                    } else {
                        stepTag.itemView.setSelected(true);
                        stepTag.itemView.setActivated(false);
                        stepTag.circleText.setText(String.valueOf(i + 1));
                    }
                    stepTag.titleText.setText(adapter.getTitle(i));
                    // GONE, unlike INVISIBLE in StepView, also frees the connector's space;
                    // StepV2Tag has no left connector to hide.
                    if (i == count - 1) {
                        stepTag.rightLine.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 适配器定义
     */
    public static abstract class StepV2Adapter {

        /**
         * Observers registered by StepViewV2, kept private to the adapter.
         */
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract String getTitle(int position);

        /**
         * Default item layout. An override must still provide circle_text, title_text and
         * right_line, because StepV2Tag and updateStepStates use those views without null checks.
         */
        public View createView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.epassport_indicator_tag_item, container, false);
            return view;
        }

        public void addObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void removeObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    /**
     * 进度tag
     */
    public static class StepV2Tag {

        public View itemView;
        public ConstraintLayout centerPart;
        /** 圆圈数字 */
        public TextView circleText;
        /** 标题 */
        public TextView titleText;
        public View rightLine;

        /**
         * Looks up the sub-views, then styles them. The circle's text color list uses one resource
         * color twice and a second color last. Its background is a state drawable built from the
         * unselected, step-select and selected drawables. The connector's background is built from
         * two resource colors.
         */
        public StepV2Tag(View itemView, Context context) {
            this.itemView = itemView;
            centerPart = itemView.findViewById(R.id.center_part);
            titleText = itemView.findViewById(R.id.title_text);
            circleText = itemView.findViewById(R.id.circle_text);
            rightLine = itemView.findViewById(R.id.right_line);
            circleText.setTextColor(ColorStateUtils.createTextColorList(ContextCompat.getColor(this.itemView.getContext(), R.color.color_73000000), ContextCompat.getColor(this.itemView.getContext(), R.color.color_73000000), ContextCompat.getColor(this.itemView.getContext(), R.color.color_222222)));
            Drawable select = context.getDrawable(R.drawable.epassport_step_select_icon);
            Drawable unableSelect = context.getDrawable(R.drawable.customer_circle_select);
            circleText.setBackground(ColorStateUtils.createStateDrawable(context.getDrawable(R.drawable.customer_circle_unselect), select, unableSelect));
            rightLine.setBackground(ColorStateUtils.createColorStateDrawable(context.getResources().getColor(R.color.color_EEEEEE), context.getResources().getColor(R.color.color_FFD100)));
        }
    }
}
