/*
 * Shows item and product sales counts for a chosen time range, starting from DateUtil's default
 * range. ItemProductSellPresenter is asked for data in initData, whenever TimeChooseView reports a
 * new range, and on retry. Results come back through the ReportView methods setUiDate,
 * showLoadingView and showLodeFaildView. startTime and endTime hold the range last requested:
 * tapping the item or product sales row opens ItemProductDetailActivity for that range with
 * itemType 0 or 1, and tapping either label row pops up an explanatory tip.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.dianping.kmm.report.presenter.ItemProductSellPresenter;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.widget.view.GAUserInfo;

public class ItemProductSellAnalyzeActivity extends KmmBaseActivity implements View.OnClickListener, ReportView {
    private String TAG = getClass().getSimpleName() + "-kmm";
    private MultipleStatusView mMultipleStatusView;
    private TimeChooseView timeView;
    private TextView item_sale_tv;
    private TextView pay_sale_value_tv;
    private TextView card_deduction_value_tv;
    private TextView group_sale_value_tv;
    private ItemProductSellPresenter mPresenter;
    private TextView product_value_tv;
    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private long startTime;
    private long endTime;
    private ImageView item_img_tip;
    private ImageView product_img_tip;
    private LinearLayout item_sale_ll;
    private LinearLayout product_sale_ll;
    private LinearLayout item_and_tip_ll;
    private LinearLayout product_and_tip_ll;
    /**
     * Offset for the last tip shown, taken from the matching tip icon by UIHelper.getPositionY.
     */
    private int Xoffset = 0;
    /**
     * Text of the last tip shown, loaded from a string resource in onClick.
     */
    private String tipMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }
    @Override
    public String getPageName() {
        return "c_pmebm64j";
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUserInfo) {
        GAPageHelper gaPageHelper = new GAPageHelper();
        GAUserInfo gaUserInfo1 = gaPageHelper.build(gaUserInfo);
        gaUserInfo1.extras.put("moduleId", "6");
        gaUserInfo1.extras.put("moduleName", "经营分析");
        gaUserInfo1.extras.put("pageId", "40386189");
        gaUserInfo1.extras.put("pageName", "项目销售分析");
        super.onNewGAPager(gaUserInfo1);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_item_product_sell_analyze;
    }

    @Override
    protected void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        timeView = (TimeChooseView) findViewById(R.id.time_view);
        item_sale_ll = (LinearLayout) findViewById(R.id.item_sale_ll);
        item_and_tip_ll = (LinearLayout) findViewById(R.id.item_and_tip_ll);
        item_sale_tv = (TextView) findViewById(R.id.item_sale_tv);
        pay_sale_value_tv = (TextView) findViewById(R.id.pay_sale_value_tv);
        card_deduction_value_tv = (TextView) findViewById(R.id.card_deduction_value_tv);
        group_sale_value_tv = (TextView) findViewById(R.id.group_sale_value_tv);
        product_sale_ll = (LinearLayout) findViewById(R.id.product_sale_ll);
        product_and_tip_ll = (LinearLayout) findViewById(R.id.product_and_tip_ll);
        product_value_tv = (TextView) findViewById(R.id.product_value_tv);
        item_img_tip = (ImageView) findViewById(R.id.item_img_tip);
        product_img_tip = (ImageView) findViewById(R.id.product_img_tip);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText("项目商品销售分析");
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initData() {
        mPresenter = new ItemProductSellPresenter(this);
        // Starts from DateUtil's default range; the time picker callback later replaces both
        // bounds.
        startTime = DateUtil.getDefaultStartTime();
        endTime = DateUtil.getDefaultEndTime();
        mPresenter.requestData(startTime, endTime);
    }

    @Override
    protected void setListener() {
        item_and_tip_ll.setOnClickListener(this);
        product_and_tip_ll.setOnClickListener(this);
        item_sale_ll.setOnClickListener(this);
        product_sale_ll.setOnClickListener(this);
        timeView.setOnTimeChangeCallBack(new TimeChooseView.OnTimeChangeCallBack() {
            @Override
            public void onTimeChange(long begionTimeStart, long endTimeStart) {
                // Both bounds are stored before the request, so retry and later taps on the sales
                // rows use the new range.
                startTime = begionTimeStart;
                endTime = endTimeStart;
                mPresenter.requestData(startTime, endTime);
            }
        });
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the request for the range last chosen.
                mPresenter.requestData(startTime, endTime);
            }
        });
    }
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // One listener serves four views, told apart by id: two show tips and two open the detail
        // list.
        switch (view.getId()) {
            case R.id.item_and_tip_ll:
                tipMsg = getResources().getString(R.string.item_sale_tip);
                // The tip's offset comes from the matching tip icon, while the tapped row is the
                // view passed to showTipMsg.
                Xoffset = UIHelper.getPositionY(item_img_tip);
                UIHelper.showTipMsg(ItemProductSellAnalyzeActivity.this, view, Xoffset, tipMsg);
                break;
            case R.id.product_and_tip_ll:
                tipMsg = getResources().getString(R.string.product_sale_tip);
                Xoffset = UIHelper.getPositionY(product_img_tip);
                UIHelper.showTipMsg(ItemProductSellAnalyzeActivity.this, view, Xoffset, tipMsg);
                break;
            case R.id.item_sale_ll: {
                Intent intent = new Intent(ItemProductSellAnalyzeActivity.this, ItemProductDetailActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                // 0 asks the detail screen for items; the product row below passes 1, matching the
                // itemType values used there.
                intent.putExtra("itemType", 0);
                startActivity(intent);
            }
                break;
            case R.id.product_sale_ll: {
                Intent intent = new Intent(ItemProductSellAnalyzeActivity.this, ItemProductDetailActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("itemType", 1);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void setUiDate(DPObject data) {
        mMultipleStatusView.showContent();
        // Each count is turned into a String before setText, because TextView.setText(int) would
        // treat the number as a string resource id.
        item_sale_tv.setText("" + data.getInt("itemTotalCount"));
        pay_sale_value_tv.setText("" + data.getInt("itemSalesCount"));
        card_deduction_value_tv.setText("" + data.getInt("itemDeductibleCount"));
        group_sale_value_tv.setText("" + data.getInt("itemVerifyCount"));
        product_value_tv.setText("" + data.getInt("productTotalCount"));
        // Sets the analytics mark once the summary is filled; onDestroy clears it.
        AnalyticsManager.getInstance().mark("shop_anlyse_situation", 3);
    }
    @Override
    public void showLoadingView(boolean show) {
        // The show flag is not read; each call shows loading.
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String errMsg) {
        mMultipleStatusView.showError();
        // Along with the error view, the message passed in is shown as a toast.
        ToastUtils.show(this, errMsg);
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");
        AnalyticsManager.getInstance().clear("shop_anlyse_situation");
        super.onDestroy();
    }
}
