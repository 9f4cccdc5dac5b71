/*
 * Date range row showing a start and an end date, initialised from DateUtil's defaults and
 * formatted as year, month and day. Only the two-argument constructor inflates the layout and
 * attaches the click handler; the one-argument constructor leaves the views, context and times
 * unset. Tapping either date opens a picker seeded with the current value. A chosen date is kept
 * only if the range check passes and a callback is registered, and the callback then receives both
 * times.
 */
package com.dianping.kmm.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.listener.DateSelectCallback;
import com.dianping.kmm.utils.DatePickerUtils;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.ToastUtils;

/**
 * 时间选择控件
 */
public class TimeChooseView extends LinearLayout implements View.OnClickListener {
    private TextView startTimeView;
    private TextView endTimeView;
    private Context context;
    /**
     * After a picker choice, endTime holds DateUtil.toEndTime of the chosen date rather than the
     * raw value; startTime holds the raw choice.
     */
    private long startTime;
    private long endTime;
    private OnTimeChangeCallBack timeChangeCallBack;

    public void setOnTimeChangeCallBack(OnTimeChangeCallBack callBack) {
        this.timeChangeCallBack = callBack;
    }

    public interface OnTimeChangeCallBack {
        void onTimeChange(long start, long end);
    }

    public TimeChooseView(Context context) {
        super(context);
    }

    public TimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.base_time_choose_layout, this, true);
        initView();
        setListeners();
    }

    private void initView() {
        startTimeView = (TextView) findViewById(R.id.start_time_tv);
        endTimeView = (TextView) findViewById(R.id.end_time_tv);

        startTime = DateUtil.getDefaultStartTime();
        endTime = DateUtil.getDefaultEndTime();
        startTimeView.setText(DateUtil.formatTime(startTime, "yyyy年MM月dd日"));
        endTimeView.setText(DateUtil.formatTime(endTime, "yyyy年MM月dd日"));

    }

    private void setListeners() {
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_tv:
                DatePickerUtils.showDatePicker(context, startTime, new DateSelectCallback() {
                    @Override
                    public void onDateSelected(long selectTime) {
                        // The new start is checked against the current end. If the check fails or
                        // no callback is set, the start stays as it was and a toast shows the
                        // start-after-end message.
                        if (DateUtil.isValidRange(selectTime, endTime) && timeChangeCallBack != null) {
                            startTime = selectTime;
                            startTimeView.setText(DateUtil.formatTime(selectTime, "yyyy年MM月dd日"));
                            timeChangeCallBack.onTimeChange(startTime, endTime);
                        } else {
                            ToastUtils.show(context, R.string.start_date_greater_than_end_time);
                        }
                    }
                });
                break;
            case R.id.end_time_tv:
                DatePickerUtils.showDatePicker(context, endTime, new DateSelectCallback() {
                    @Override
                    public void onDateSelected(long selectTime) {
                        // The chosen end is converted with DateUtil.toEndTime before both the
                        // range check and storage, while the label is formatted from the raw
                        // selection.
                        if (DateUtil.isValidRange(startTime, DateUtil.toEndTime(selectTime)) && timeChangeCallBack != null) {
                            endTime = DateUtil.toEndTime(selectTime);
                            endTimeView.setText(DateUtil.formatTime(selectTime, "yyyy年MM月dd日"));
                            timeChangeCallBack.onTimeChange(startTime, endTime);
                        } else {
                            ToastUtils.show(context, R.string.start_date_greater_than_end_time);
                        }
                    }
                });
                break;
        }
    }
}
