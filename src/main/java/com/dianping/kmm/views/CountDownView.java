/*
 * Shows a time in whole seconds. start runs a CountDownTimer that rewrites the text each second
 * and calls the listener's onNumClick at the end. setTime must come before start, and start or
 * detaching cancels any running timer.
 */
package com.dianping.kmm.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts the given time down in seconds ("59秒"); at zero it tells its listener.
 */
public class CountDownView extends TextView {

    public interface OnNumClickListener {
        void onNumClick();
    }

    private long timeMillis;
    private OnNumClickListener listener;
    private CountDownTimer timer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long timeMillis) {
        this.timeMillis = timeMillis;
        // Rounds down, so 59500 ms shows "59秒".
        setText(timeMillis / 1000 + "秒");
    }

    public void setOnNumClickLitener(OnNumClickListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(timeMillis, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds up, so 58999 ms left shows "59秒", and the text reaches zero only in
                // onFinish.
                setText((left + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setText("0秒");
                if (listener != null) {
                    listener.onNumClick();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
