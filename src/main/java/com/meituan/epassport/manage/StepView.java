/*
 * Draws a horizontal step-progress bar. A StepAdapter supplies the step count and titles and
 * inflates one item view per step. populate adds these views as equal-width children and wraps
 * each in a StepTag that holds its sub-views. updateStepStates then marks every item as done,
 * current or pending through its selected and activated flags, circle number and connector lines,
 * based on the stored stepPosition. The position may be set before the adapter: it is kept and
 * applied when populate later runs, because updateStepStates does nothing while stepTags is null
 * or empty.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.manage.utils.ColorStateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度指示器
 */
public class StepView extends LinearLayout {

    private LayoutInflater inflater;
    private ArrayList<StepTag> stepTags;
    /**
     * Zero-based index of the current step; items below it count as done and items above it as
     * pending. Any int is accepted, so a value past the last index marks every step done and a
     * negative one marks every step pending.
     */
    private int stepPosition;
    private StepAdapter adapter;
    private StepAdapterObserver adapterObserver;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        setBackgroundColor(ThemeColors.getThemeColor());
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

    public void setAdapter(StepAdapter adapter) {
        // Detaches the observer from the old adapter so that adapter no longer rebuilds this view.
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.removeObserver(adapterObserver);
        }
        this.adapter = adapter;
        // A fresh list must exist before populate, whose clearItems calls clear on it; a null
        // adapter leaves the bar with no children.
        stepTags = new ArrayList<>();
        if (adapter != null) {
            // One observer instance is reused across successive adapters.
            if (adapterObserver == null) {
                adapterObserver = new StepAdapterObserver();
            }
            adapter.addObserver(adapterObserver);
        }
        populate();
    }

    /**
     * Returns the live list rather than a copy; it is replaced on each setAdapter and refilled on
     * each populate.
     */
    public List<StepTag> getStepTags() {
        return stepTags;
    }

    /**
     * Rebuilds all items whenever the adapter's observable reports a change.
     */
    private class StepAdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            populate();
        }
    }

    /**
     * Discards every existing item and re-inflates count new ones, so no view or StepTag outlives
     * a rebuild and per-item state such as hidden lines starts fresh.
     */
    private void populate() {
        clearItems();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View itemView = adapter.createView(inflater, this);
                StepTag stepTag = new StepTag(itemView);
                stepTags.add(stepTag);
                // A width of 0 with weight 1 splits the bar's width equally among all steps.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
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
        // There is nothing to update until an adapter has produced at least one item.
        if (stepTags != null && stepTags.size() > 0) {
            if (adapter != null) {
                int count = stepTags.size();
                for (int i = 0; i < count; i++) {
                    StepTag stepTag = stepTags.get(i);
                    // Example with three steps and stepPosition 1: item 0 is selected and
                    // activated with an empty circle, item 1 is only selected and shows "2", and
                    // item 2 is neither and shows "3".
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
                    // The first item's left connector and the last item's right connector are
                    // hidden; INVISIBLE keeps their space in the layout, and with a single step
                    // both are hidden.
                    if (i == 0) {
                        stepTag.leftLine.setVisibility(View.INVISIBLE);
                    }
                    if (i == count - 1) {
                        stepTag.rightLine.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 适配器定义
     */
    public static abstract class StepAdapter {

        /**
         * Holds the observers that StepView registers; it is private to this class.
         */
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract String getTitle(int position);

        /**
         * Default item layout. An override must still provide the circle_text, title_text,
         * left_line and right_line ids, because StepTag and updateStepStates use those views
         * without null checks.
         */
        public View createView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.epassport_step_tag_item, container, false);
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
    public static class StepTag {

        public View itemView;
        public View leftLine;
        public LinearLayout centerPart;
        /** 圆圈数字 */
        public TextView circleText;
        /** 标题 */
        public TextView titleText;
        public View rightLine;

        /**
         * Caches the item's sub-views by id and gives the circle a text color list built from the
         * normal step color, passed twice, and the theme color.
         */
        public StepTag(View itemView) {
            this.itemView = itemView;
            centerPart = itemView.findViewById(R.id.center_part);
            titleText = itemView.findViewById(R.id.title_text);
            leftLine = itemView.findViewById(R.id.left_line);
            circleText = itemView.findViewById(R.id.circle_text);
            rightLine = itemView.findViewById(R.id.right_line);
            circleText.setTextColor(ColorStateUtils.createTextColorList(ContextCompat.getColor(itemView.getContext(), R.color.epassport_normal_step_bg), ContextCompat.getColor(itemView.getContext(), R.color.epassport_normal_step_bg), ThemeColors.getThemeColor()));
        }
    }
}
