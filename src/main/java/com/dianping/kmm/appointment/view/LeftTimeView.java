/*
 * Draws one label in the appointment time column: a slot's start time in a box whose height
 * matches that slot's entry count. Only the five-argument constructor sets time and count, and
 * initView parses time. For the last slot, if it starts within today, the view posts one
 * AppointReloadEvent after layout.
 */
package com.dianping.kmm.appointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.AppointReloadEvent;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

public class LeftTimeView extends LinearLayout {
    Context context;
    String time;
    int count;
    boolean isFirst;
    boolean isLast;

    public LeftTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs, defStyle);
    }

    public LeftTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LeftTimeView(Context context, String time, int count, boolean isFirst,boolean isLast) {
        super(context);
        this.time = time;
        this.count = count;
        this.isFirst = isFirst;
        this.isLast = isLast;
        initView(context, null, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.item_appoint_left_time, this, true);
        View timeWrapper = findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = timeWrapper.getLayoutParams();

        // Uses the same sizing as AppointContent: ceil(count/2) rows of 65dp plus 1dp. A count of
        // 0 still gets one row.
        int num = (int) Math.ceil(count / 2f);
        if (num == 0) {
            num = 1;
        }

        layoutParams.height = (int)((num * UIHelper.getPXfromDP(65.0f, context))+UIHelper.getPXfromDP(1.0f,context));
        timeWrapper.setLayoutParams(layoutParams);
        TextView leftTimeText = (TextView) findViewById(R.id.time);
        String s = DateUtil.formatTime(Long.valueOf(time));
        // Only the first label keeps a "00:00" reading. Any later slot formatted as "00:00" shows
        // "24:00", so midnight at the end of a day is not read as its start.
        leftTimeText.setText(isFirst?s:s.equals("00:00")?"24:00":s );

       //最后一项且时间在当天范围内时，布局完成后发送事件
        boolean isNeedReloadAlign = (isLast && (Long.valueOf(time) > DateUtil.getDayStartMillis(0)  && Long.valueOf(time) < DateUtil.getDayStartMillis(0)+86400000L))?true:false;


        // Set only for the last slot when its start falls strictly inside today. The layout
        // listener can fire many times, but clearing isLast limits the event to a single post.
        if (isNeedReloadAlign) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (isLast) {
                                AppointReloadEvent appointAlign = new AppointReloadEvent(0);
                                EventBus.getDefault().post(appointAlign);
                                isLast = false;
                            }
                        }
                    });
        }
    }

}
