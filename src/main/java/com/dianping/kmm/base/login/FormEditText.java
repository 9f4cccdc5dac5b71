package com.dianping.kmm.base.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * One field of a form: a single-line input, with room on its right for extra views (a password
 * eye, a dropdown). The input takes android:hint and android:inputType from the layout.
 */
public class FormEditText extends LinearLayout {

    private final EditText editText;
    private final LinearLayout rightViews;

    public FormEditText(Context context) {
        this(context, null);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        editText.setHint(a.getText(0));
        if (a.hasValue(1)) {
            editText.setInputType(a.getInt(1, 0));
        }
        a.recycle();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightViews = new LinearLayout(context);
        rightViews.setGravity(Gravity.CENTER_VERTICAL);
        rightViews.setVisibility(GONE);
        addView(rightViews, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The text as typed, without surrounding spaces; never null.
     */
    public String getText() {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Appends the view right of the input; repeated calls line views up left to right.
     */
    public void addRightView(View view) {
        rightViews.setVisibility(VISIBLE);
        rightViews.addView(view);
    }
}
