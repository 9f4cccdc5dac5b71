/*
 * HorizontalScrollView that takes a gesture over from its children once the finger has moved
 * sideways past the system touch slop. Horizontal drags therefore scroll this view even when they
 * start on a child.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    private int downX;
    private int touchSlop;

    public CustomHorizontalScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used so the reference point does not shift while this view
                // scrolls.
                downX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                // Only horizontal distance counts: with a slop of 24px, a 30px sideways move is
                // intercepted here, while a vertical move of any length is passed on to super's
                // check.
                if (Math.abs(moveX - downX) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
