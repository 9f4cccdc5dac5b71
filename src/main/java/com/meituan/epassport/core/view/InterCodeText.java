/*
 * Input field whose popup list holds the InterCodes.CODES entries. initView loads them into the
 * PopWindowInputText list and sends both a tap on the field and a tap on its right compound
 * drawable to showPopupWindow.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.epassport.constants.InterCodes;
import com.meituan.epassport.core.view.basis.PopWindowInputText;

import java.util.Arrays;

public class InterCodeText extends PopWindowInputText {

    public InterCodeText(Context context) {
        super(context);
    }

    public InterCodeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterCodeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Arrays.asList gives a fixed-size list view backed by the CODES array.
        setItems(Arrays.asList(InterCodes.CODES));
        bindClickListeners();
        // The right-icon tap and the field tap both open the same popup.
        setOnRightCompoundDrawableListen(this::onRightIconClicked);
    }

    final void onTextClicked(View v) {
        showPopupWindow();
    }

    private void onRightIconClicked(View v) {
        showPopupWindow();
    }

    private void bindClickListeners() {

        setOnClickListener(this::onTextClicked);

    }
}
