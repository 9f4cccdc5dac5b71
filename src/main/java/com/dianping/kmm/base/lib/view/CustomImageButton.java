/*
 * Image button that dims itself while pressed, registering itself as its own touch listener in
 * both constructors.
 */
package com.dianping.kmm.base.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.widget.view.NovaImageButton;

/**
 * 按下时半透明显示的图片按钮
 */
public class CustomImageButton extends NovaImageButton implements View.OnTouchListener {

    public CustomImageButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public CustomImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims on press and restores on release or cancel, so a gesture dragged off the button
        // does not stay dimmed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(123);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha(255);
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }

}
