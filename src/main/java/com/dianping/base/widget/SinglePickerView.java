/*
 * A single-column wheel picker with a tip label and an OK button. The caller fills the wheel
 * through setAdapter and moves or reads the selection with setCurrentItem and getCurrentItem. The
 * caller is told only when OK is pressed, via OnDataChangeListener.onPicked. That callback carries
 * no value, so the listener has to ask getCurrentItem for the chosen index.
 */
package com.dianping.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.base.widget.wheel.adapter.ViewAdapter;
import com.dianping.base.widget.wheel.widget.OnWheelChangedListener;
import com.dianping.base.widget.wheel.widget.OnWheelClickListener;
import com.dianping.base.widget.wheel.widget.OnWheelScrollListener;
import com.dianping.base.widget.wheel.widget.WheelView;
import com.dianping.lib.R;

public class SinglePickerView extends LinearLayout implements View.OnClickListener {
    /**
     * Assigned before initView runs inside the constructor, since the inflation uses it.
     */
    final private Context context;
    private TextView tipView;
    private WheelView wheelView;
    private TextView okButton;
    /**
     * Public and also set by setOnDataChangeListener; while it is null, OK presses do nothing.
     */
    public OnDataChangeListener listener;

    public SinglePickerView(Context context) {
        this(context, null);
    }

    public SinglePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // The wheel, OK and tip views are looked up after inflation, so the layout must define
        // picker, picker_ok and picker_tip, or the cast or setOnClickListener call fails.
        LayoutInflater.from(context).inflate(R.layout.single_picker_view, this, true);
        wheelView = (WheelView) findViewById(R.id.picker);
        okButton = (TextView) findViewById(R.id.picker_ok);
        tipView = (TextView) findViewById(R.id.picker_tip);
        okButton.setOnClickListener(this);

        wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        wheelView.addClickingListener(new OnWheelClickListener() {

            @Override
            public void onClick(WheelView wheel, int itemIndex) {
            }
        });

    }

    public void setAdapter(ViewAdapter adapter) {
        wheelView.setViewAdapter(adapter);
    }

    public int getCurrentItem() {
        return wheelView.getCurrentItem();
    }

    public void setCurrentItem(int currentItem) {
        wheelView.setCurrentItem(currentItem);
    }

    /**
     * Fired on the OK button, not on each wheel movement.
     */
    public interface OnDataChangeListener {
        void onPicked();
    }

    @Override
    public void onClick(View v) {
        // The id check confines the callback to the OK button even if this view is set as click
        // listener elsewhere.
        if (v.getId() == R.id.picker_ok) {
            if (listener != null) {
                listener.onPicked();
            }
        }
    }
}
