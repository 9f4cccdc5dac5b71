package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;

/**
 * The labelled input of the account forms ({@link CustomerFormEditText}, whose attributes are
 * this widget's), with a view at its end (a button, a toggle) or a code drop-down at its start.
 */
public class EPassportFormEditText extends CustomerFormEditText {

    public EPassportFormEditText(Context context) {
        super(context);
    }

    public EPassportFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionView(View view) {
        addRightView(view);
    }

    public void setDropDown(EPassportDropDown dropDown) {
        addLeftView(dropDown);
    }
}
