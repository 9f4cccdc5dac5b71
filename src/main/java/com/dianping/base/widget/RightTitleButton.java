/*
 * Inflates a text layout into this frame and keeps its one TextView, so a title bar's right slot
 * can show words. Both constructors reach init, which fills the field that setText and getTextView
 * need.
 */
package com.dianping.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.lib.R;

/**
 * 右侧的大按钮，多用于titlebar的右边，跟图标类似，但是显示文字。
 */
public class RightTitleButton extends FrameLayout {
    private TextView textView;

    public RightTitleButton(Context context) {
        this(context, null);
    }

    public RightTitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The int goes to TextView.setText(int), so it is read as a string resource id, not as a
     * number to print.
     */
    public void setText(int text) {
        textView.setText(text);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.right_title_button, this, true);
        textView = (TextView) findViewById(android.R.id.text1);
    }
}
