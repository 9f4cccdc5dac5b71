package com.meituan.epassport.core.view.basis;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatCheckBox;

/**
 * The check box of the form rows (e.g. the consent of a page).
 */
public class SimpleCheckbox extends AppCompatCheckBox {

    public SimpleCheckbox(Context context) {
        super(context);
    }

    public SimpleCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
