/*
 * Shows a shop's operating summary (turnover, recharge, card sales, other payments, card payments,
 * refunds, order count) for a selectable time range. initData sets a default range and asks
 * ShopOperatePresenter to load it; the presenter reports back through the ReportView methods
 * implemented here, which switch the status view and fill the text fields. Changing the range in
 * TimeChooseView or pressing retry reloads using the shared startTime and endTime. Tapping the
 * business or billing rows opens ShopBusinesDetailActivity with that range and itemType 0 or 1,
 * and tapping a tip row shows a help message anchored at its icon.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.base.widget.TimeChooseView;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.ReportView;
import com.dianping.kmm.report.presenter.ShopOperatePresenter;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.widget.view.GAUserInfo;

public class ShopOperateAnalyseActivity extends KmmBaseActivity implements View.OnClickListener, ReportView {

    private String TAG = getClass().getSimpleName() + "-kmm";
    private MultipleStatusView mMultipleStatusView;
    private TimeChooseView timeView;
    private LinearLayout business_ll;
    private LinearLayout service_billing_ll;
    private TextView business_value_tv;
    private TextView recharge_money_value_tv;
    private TextView sale_card_value_tv;
    private TextView item_project_value_tv;
    private TextView card_value_tv;
    private TextView back_money_value_tv;
    private TextView service_billing_value_tv;
    /**
     * Built in initData with this activity as its ReportView, so it must exist before the retry or
     * time-change listeners fire.
     */
    private ShopOperatePresenter mPresenter;
    /**
     * startTime and endTime hold the range that is currently shown, and every reload and detail
     * screen reads them.
     */
    private long startTime;
    private long endTime;
    private ImageView business_img_tip;
    private ImageView card_img_tip;
    private ImageView back_money_img_tip;
    private LinearLayout business_and_tip_ll;
    private LinearLayout card_and_tip_ll;
    private LinearLayout back_money_and_tip_ll;
    private KmmTitleBar tvCenter;
    private TextView titleTv;
    /**
     * Holds the value UIHelper.getPositionY returns for the tapped icon, and it is passed to
     * showTipMsg as the popup offset.
     */
    private int Xoffset = 0;
    private String tipMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the detail screen, the title is fixed and the right button is hidden.
        initTopBar();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        business_ll = (LinearLayout) findViewById(R.id.business_ll);
        service_billing_ll = (LinearLayout) findViewById(R.id.service_billing_ll);
        timeView = (TimeChooseView) findViewById(R.id.time_view);
        business_and_tip_ll = (LinearLayout) findViewById(R.id.business_and_tip_ll);
        card_and_tip_ll = (LinearLayout) findViewById(R.id.card_and_tip_ll);
        back_money_and_tip_ll = (LinearLayout) findViewById(R.id.back_money_and_tip_ll);
        business_value_tv = (TextView) findViewById(R.id.business_value_tv);
        recharge_money_value_tv = (TextView) findViewById(R.id.recharge_money_value_tv);
        sale_card_value_tv = (TextView) findViewById(R.id.sale_card_value_tv);
        item_project_value_tv = (TextView) findViewById(R.id.item_project_value_tv);
        card_value_tv = (TextView) findViewById(R.id.card_value_tv);
        back_money_value_tv = (TextView) findViewById(R.id.back_money_value_tv);
        service_billing_value_tv = (TextView) findViewById(R.id.service_billing_value_tv);
        business_img_tip = (ImageView) findViewById(R.id.business_img_tip);
        card_img_tip = (ImageView) findViewById(R.id.card_img_tip);
        back_money_img_tip = (ImageView) findViewById(R.id.back_money_img_tip);
    }

    @Override
    protected void initData() {
        mPresenter = new ShopOperatePresenter(this);
        startTime = DateUtil.getDefaultStartTime();
        // The default range comes from DateUtil and is what gets loaded until the user picks
        // another one in TimeChooseView.
        endTime = DateUtil.getDefaultEndTime();
        mPresenter.loadData(startTime, endTime);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.shop_busines_analyse);
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        business_ll.setOnClickListener(this);
        service_billing_ll.setOnClickListener(this);
        business_and_tip_ll.setOnClickListener(this);
        card_and_tip_ll.setOnClickListener(this);
        back_money_and_tip_ll.setOnClickListener(this);
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the range that failed, since startTime and endTime are only changed
                // by the time picker.
                mPresenter.loadData(startTime, endTime);
            }
        });
        timeView.setOnTimeChangeCallBack(new TimeChooseView.OnTimeChangeCallBack() {
            @Override
            public void onTimeChange(long beginTime, long endTime) {
                startTime = beginTime;
                // The parameter endTime hides the field, so the field is reached through the outer
                // instance while the parameter's value is copied into it.
                ShopOperateAnalyseActivity.this.endTime = endTime;
                mPresenter.loadData(startTime, ShopOperateAnalyseActivity.this.endTime);

            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.shop_operate_analyze_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No base-class presenter is used here; ShopOperatePresenter is created separately in
        // initData.
        return null;
    }

    @Override
    public String getPageName() {
        return "c_8cpi50ni";
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaSender) {
        // Module and page details are added to the analytics info before it is passed to the base
        // class.
        GAUserInfo gaUserInfo = new GAPageHelper().create(gaSender);
        gaUserInfo.extras.put("moduleId", "6");
        gaUserInfo.extras.put("moduleName", "经营分析");
        gaUserInfo.extras.put("pageId", "40339029");
        gaUserInfo.extras.put("pageName", "门店经营分析");
        super.onNewGAPager(gaUserInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_ll:
                // Both detail rows open the same activity with the current range; only itemType
                // differs, 0 for business and 1 for billing.
                Intent intent = new Intent(ShopOperateAnalyseActivity.this, ShopBusinesDetailActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("itemType", 0);
                startActivity(intent);
                break;
            case R.id.service_billing_ll:
                Intent intent2 = new Intent(ShopOperateAnalyseActivity.this, ShopBusinesDetailActivity.class);
                intent2.putExtra("startTime", startTime);
                intent2.putExtra("endTime", endTime);
                intent2.putExtra("itemType", 1);
                startActivity(intent2);
                break;
            case R.id.business_and_tip_ll:
                tipMsg = getResources().getString(R.string.business_tip);
                // Each tip row uses its own string resource and its own icon, both for the
                // position and as the popup anchor.
                Xoffset = UIHelper.getPositionY(business_img_tip);
                UIHelper.showTipMsg(ShopOperateAnalyseActivity.this, business_img_tip, Xoffset, tipMsg);
                break;
            case R.id.card_and_tip_ll:
                Xoffset = UIHelper.getPositionY(card_img_tip);
                tipMsg = getResources().getString(R.string.card_tip);
                UIHelper.showTipMsg(ShopOperateAnalyseActivity.this, card_img_tip, Xoffset, tipMsg);
                break;
            case R.id.back_money_and_tip_ll:
                tipMsg = getResources().getString(R.string.black_money_tip);
                Xoffset = UIHelper.getPositionY(back_money_img_tip);
                UIHelper.showTipMsg(ShopOperateAnalyseActivity.this, back_money_img_tip, Xoffset, tipMsg);
                break;
        }
    }

    @Override
    public void setUiDate(DPObject msg) {
        mMultipleStatusView.showContent();
        String turn_over = msg.getString("turnOver");
        business_value_tv.setText(turn_over);
        String recharge_money = msg.getString("rechargeMoney");
        recharge_money_value_tv.setText(recharge_money);
        String open_card_money = msg.getString("openCardMoney");
        sale_card_value_tv.setText(open_card_money);
        String other_pay_money = msg.getString("otherPayMoney");
        item_project_value_tv.setText(other_pay_money);
        String card_pay_money = msg.getString("cardPayMoney");
        card_value_tv.setText(card_pay_money);
        String refund_money = msg.getString("refundMoney");
        back_money_value_tv.setText(refund_money);
        int order_count = msg.getInt("orderCount");
        service_billing_value_tv.setText(order_count + "");
        // Recorded only when data is shown successfully.
        AnalyticsManager.getInstance().record("shop_anlyse_situation", 3);
    }

    @Override
    public void showLoadingView(boolean isShow) {
        // Shows the loading state whatever isShow is.
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String msg) {
        // The error view keeps the retry button available, and the presenter's message is also
        // shown as a toast.
        mMultipleStatusView.showError();
        ToastUtils.show(ShopOperateAnalyseActivity.this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
