/*
 * Provides a two-tab switch centred horizontally. init inflates the layout, binds two clickable
 * containers and their labels, paints tab 0 as selected and registers itself as their click
 * listener. A click maps the container to index 0 or 1, repaints the selection through
 * setCurTabIndex unless tabUIChange is off, and then reports the index to the OnTabClickListener.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;

public class TabWidget extends LinearLayout implements View.OnClickListener {

    private LinearLayout receiptButton;//收款按钮
    private LinearLayout refundButton;//退款按钮
    private TextView receiptText;
    private TextView refundText;

    /**
     * Read only once in init; the parameter of setCurTabIndex shadows this field and never writes
     * it, so the field stays 0.
     */
    private int curTabIndex = 0;
    private OnTabClickListener listener;

    /**
     * When false, clicks only report the index and the highlight changes only through direct
     * setCurTabIndex calls.
     */
    public boolean tabUIChange = true;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void setTabUIChange(boolean tabUIChange) {
        this.tabUIChange = tabUIChange;
    }

    private void init(Context context) {
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, AppResources.LayoutRes.base_tab_widget, this);

        receiptButton = (LinearLayout) findViewById(AppResources.IdRes.receipt_btn_ll);
        refundButton = (LinearLayout) findViewById(AppResources.IdRes.refund_btn_ll);
        receiptText = (TextView) findViewById(AppResources.IdRes.receipt_btn_tv);
        refundText = (TextView) findViewById(AppResources.IdRes.refund_btn_tv);

        setCurTabIndex(curTabIndex);

        receiptButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
    }

    /**
     * Index 0 gives the left container its pressed background with white text and the right one
     * its normal background with red text; 1 mirrors this; any other value changes nothing.
     */
    public void setCurTabIndex(int curTabIndex) {
        if (curTabIndex == 0) {
            receiptButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_left_press));
            receiptText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_white));
            refundButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_right_normal));
            refundText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_red_main));
        } else if (curTabIndex == 1) {
            receiptButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_left_normal));
            receiptText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_red_main));
            refundButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_right_press));
            refundText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_white));
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity with the two containers. The repaint happens before the
        // callback, so the listener already sees the new selection.
        if (view == receiptButton) {
            if (tabUIChange) {
                setCurTabIndex(0);
            }
            if (listener != null) {
                listener.onTabClick(0);
            }
        } else if (view == refundButton) {
            if (tabUIChange) {
                setCurTabIndex(1);
            }
            if (listener != null) {
                listener.onTabClick(1);
            }
        }

    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {

        /**
         * Receives 0 for a click on receiptButton and 1 for a click on refundButton.
         */
        void onTabClick(int index);
    }

}
