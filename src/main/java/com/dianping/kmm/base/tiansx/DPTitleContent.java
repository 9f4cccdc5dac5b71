/*
 * A two-tab switch for a title bar, where tab 0 is the receipt_btn_ll row and tab 1 the
 * refund_btn_ll row. A click first restyles both tabs through setCurTabIndex and then reports the
 * index to the TabClickListener, if one is set. A caller can also use setCurTabIndex to select a
 * tab with no callback. The title text and params methods of ITitleContent do nothing.
 */
package com.dianping.kmm.base.tiansx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;
import com.dianping.titans.widget.BaseTitleBar;

import org.json.JSONObject;

public class DPTitleContent extends LinearLayout implements View.OnClickListener, BaseTitleBar.ITitleContent {
    private LinearLayout receiptButton;
    private LinearLayout refundButton;

    private TextView receiptText;
    private TextView refundText;
    private TabClickListener tabClickListener;
    /**
     * The initial tab, applied once in initViews.
     */
    private int selectedTabIndex = 0;


    public DPTitleContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public DPTitleContent(Context context) {
        this(context, (AttributeSet) null);
    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    private void initViews(Context context) {
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated with this as the root, so the tab layout becomes this view's child and the
        // lookups below search it.
        View contentView = inflate(context, AppResources.LayoutRes.base_knb_tab_title_content, this);
        receiptButton = contentView.findViewById(AppResources.IdRes.receipt_btn_ll);
        refundButton = contentView.findViewById(AppResources.IdRes.refund_btn_ll);
        receiptText = contentView.findViewById(AppResources.IdRes.receipt_btn_tv);
        refundText = contentView.findViewById(AppResources.IdRes.refund_btn_tv);

        // Styles tab 0 as selected before any click can happen.
        setCurTabIndex(selectedTabIndex);
        //设置点击事件
        receiptButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still restyles it and still notifies the
        // listener.
        if(v == receiptButton){
            setCurTabIndex(0);
            if(this.tabClickListener != null){
                this.tabClickListener.onTabClick(0);
            }
        } else if(v == refundButton){
            setCurTabIndex(1);
            if(this.tabClickListener != null){
                this.tabClickListener.onTabClick(1);
            }
        }
    }

    /**
     * Exactly one tab gets the pressed background and white text, while the other gets the normal
     * background and red text. For example, setCurTabIndex(1) presses the right refund tab and
     * turns the left receipt tab to normal with red text. Any index other than 0 or 1 leaves the
     * current styling as it is.
     */
    public void setCurTabIndex(int index){
        if(index == 0){
            receiptButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_left_press));
            receiptText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_white));
            refundButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_right_normal));
            refundText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_red_main));
        } else if(index == 1){
            receiptButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_left_normal));
            receiptText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_red_main));
            refundButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.base_drawable_bg_tab_titlebar_right_press));
            refundText.setTextColor(getResources().getColor(AppResources.ColorRes.kmm_white));
        }
    }

    @Override
    public int getCalculatedWidth() {
        // Reports the laid-out width, which is 0 before the first layout pass.
        return getWidth();
    }

    @Override
    public void setTitleText(String s) {

    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void setTitleContentParams(JSONObject params) {

    }

    /**
     * 标签页点击的回调
     */
    public interface TabClickListener{

        void onTabClick(int index);

    }
}
