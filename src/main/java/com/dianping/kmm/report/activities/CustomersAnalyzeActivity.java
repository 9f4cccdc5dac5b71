/*
 * Shows customer spending totals for a date range: billed amount, served-customer count and
 * average spend, each split into members and non-members. initData starts with the range from
 * DateUtil and loads it through a CustomersAnalyzePresenter, with this activity as its ReportView.
 * Picking a new range in the TimeChooseView, or pressing retry, reloads through the same presenter
 * with the current startTime and endTime. Tapping a total opens CustomerDetailActivity for that
 * range with itemType 0 for billing or 1 for customer count. Tapping a tip row shows an
 * explanation popup. A timer under "shop_anlyse_situation" runs from a filled result until
 * onDestroy.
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
import com.dianping.kmm.report.presenter.CustomersAnalyzePresenter;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.widget.view.GAUserInfo;
import com.dianping.kmm.utils.GAPageHelper;

public class CustomersAnalyzeActivity extends KmmBaseActivity implements View.OnClickListener,ReportView{

    private TimeChooseView timeView;
    private MultipleStatusView mMultipleStatusView;
    private CustomersAnalyzePresenter mPresenter;
    private long startTime;
    private long endTime;
    private String TAG = this.getClass().getSimpleName()+"-kmm";
    private LinearLayout titleLl;
    private TextView titleTv;
    private KmmTitleBar tvCenter;
    private LinearLayout bill_total_money_ll;
    private LinearLayout service_total_ll;
    private LinearLayout billing_and_tip_ll;
    private LinearLayout service_and_tip_ll;
    private LinearLayout average_and_tip_ll;
    private TextView billing_value_tv;
    private TextView vip_billing_value_tv;
    private TextView individua_billing_value_tv;
    private TextView service_value_tv;
    private TextView vip_price_num_value_tv;
    private TextView individua_price_num_value_tv;
    private TextView average_value_tv;
    private TextView average_vip_price_num_value_tv;
    private TextView average_individua_price_num_value_tv;
    private ImageView service_img_tip;
    private ImageView average_img_tip;
    private ImageView business_img_tip;
    /**
     * Offset for the tip popup, taken from the tapped row's icon and overwritten on each tip tap.
     */
    private int Xoffset = 0;
    /**
     * Tip text loaded from string resources on each tip tap.
     */
    private String tipMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is set up after super.onCreate, which needs the layout's views to exist.
        initTopBar();

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is supplied here; the presenter is built in initData.
        return null;
    }

    @Override
    public String getPageName() {
        return  "c_hpmtyd2y";
    }

    @Override
    protected int initLayout() {
        return R.layout.customers_consume_analyze;
    }
    @Override
    protected void onNewGAPager(GAUserInfo userInfo) {
        // The module and page extras are put after the helper fills the page info, so they take
        // precedence over any same keys it set.
        userInfo = new GAPageHelper().fillPageInfo(userInfo);
        userInfo.extras.put("moduleId","6");
        userInfo.extras.put("moduleName","经营分析");
        userInfo.extras.put("pageId","40386185");
        userInfo.extras.put("pageName","顾客消费分析");
        super.onNewGAPager(userInfo);
    }

    @Override
    protected void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        timeView = (TimeChooseView) findViewById(R.id.time_view);
        bill_total_money_ll = (LinearLayout) findViewById(R.id.bill_total_money_ll);

        billing_and_tip_ll = (LinearLayout) findViewById(R.id.billing_and_tip_ll);
        billing_value_tv = (TextView) findViewById(R.id.billing_value_tv);
        vip_billing_value_tv = (TextView) findViewById(R.id.vip_billing_value_tv);
        individua_billing_value_tv = (TextView) findViewById(R.id.individua_billing_value_tv);
        service_total_ll = (LinearLayout) findViewById(R.id.service_total_ll);

        service_and_tip_ll = (LinearLayout) findViewById(R.id.service_and_tip_ll);
        service_value_tv = (TextView) findViewById(R.id.service_value_tv);
        vip_price_num_value_tv = (TextView) findViewById(R.id.vip_price_num_value_tv);
        individua_price_num_value_tv = (TextView) findViewById(R.id.individua_price_num_value_tv);
        average_and_tip_ll = (LinearLayout) findViewById(R.id.average_and_tip_ll);
        average_value_tv = (TextView) findViewById(R.id.average_value_tv);
        average_vip_price_num_value_tv = (TextView) findViewById(R.id.average_vip_price_num_value_tv);
        average_individua_price_num_value_tv = (TextView) findViewById(R.id.average_individua_price_num_value_tv);
        business_img_tip = (ImageView) findViewById(R.id.business_img_tip);
        service_img_tip = (ImageView) findViewById(R.id.service_img_tip);
        average_img_tip = (ImageView) findViewById(R.id.average_img_tip);

    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText("顾客消费分析");
        // The right-hand button is hidden, and its click listener does nothing.
        final TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setVisibility(View.GONE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * No Intent extras are read; the range is set in initData.
     */
    @Override
    protected void initVariables() {}
    @Override
    protected void initData() {
        mPresenter = new CustomersAnalyzePresenter(this);
        // Default range from DateUtil, kept in fields so detail launches, range picks and retry
        // all share it.
        startTime = DateUtil.getStartTime();
        endTime = DateUtil.getEndTime();
        // The first load uses the default range; later loads go through the time-change and retry
        // callbacks set up in setListener.
        mPresenter.loadData(startTime,endTime);
    }

    @Override
    protected void setListener() {
        billing_and_tip_ll.setOnClickListener(this);
        service_and_tip_ll.setOnClickListener(this);
        average_and_tip_ll.setOnClickListener(this);
        bill_total_money_ll.setOnClickListener(this);
        service_total_ll.setOnClickListener(this);
        timeView.setOnTimeChangeCallBack(new TimeChooseView.OnTimeChangeCallBack() {
            @Override
            public void onTimeChange(long startTimel, long endTimel) {
                startTime = startTimel;
                endTime = endTimel;
                mPresenter.loadData(startTime,endTime);
            }
        });
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the last requested range.
                mPresenter.loadData(startTime,endTime);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bill_total_money_ll:
                // The extras use the same keys and itemType meaning (0 billing, 1 customer count)
                // that CustomerReportActivity reads.
                Intent intent = new Intent(CustomersAnalyzeActivity.this, CustomerDetailActivity.class);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                intent.putExtra("itemType",0);
                startActivity(intent);
                break;
            case R.id.service_total_ll:
                // Same launch as the billing case, but with itemType 1 for the customer-count
                // view.
                Intent intent1 = new Intent(CustomersAnalyzeActivity.this, CustomerDetailActivity.class);
                intent1.putExtra("startTime",startTime);
                intent1.putExtra("endTime",endTime);
                intent1.putExtra("itemType",1);
                startActivity(intent1);
                break;
            case R.id.billing_and_tip_ll:
                // Each tip case loads its own text and positions the popup from the matching icon
                // beside the tapped row.
                tipMsg = getResources().getString(R.string.billing_total_money_tip);
                Xoffset = UIHelper.getPositionY(business_img_tip);
                UIHelper.showTipMsg(this,view,Xoffset,tipMsg);
                break;
            case R.id.service_and_tip_ll:
                tipMsg = getResources().getString(R.string.service_total_num_tip);
                Xoffset = UIHelper.getPositionY(service_img_tip);
                UIHelper.showTipMsg(this,view,Xoffset,tipMsg);
                break;
            case R.id.average_and_tip_ll:
                tipMsg = getResources().getString(R.string.average_total_num_tip);
                Xoffset = UIHelper.getPositionY(average_img_tip);
                UIHelper.showTipMsg(this,view,Xoffset,tipMsg);

                break;
            // Clicks from any other view are ignored.
            default:
        }
    }

    @Override
    public void setUiDate(DPObject dpObject) {
        // Shows the content view first; the fields are filled straight from the response with no
        // empty check, unlike the chart screen.
        mMultipleStatusView.showContent();
        // Money values and averages are shown as the server's strings, unformatted.
        billing_value_tv.setText(dpObject.getString("payMoney"));//开单金额
        vip_billing_value_tv.setText(dpObject.getString("memberPaidMoney"));//会员开单
        individua_billing_value_tv.setText(dpObject.getString("strangerPaidMoney"));
        // Counts are concatenated with "" because TextView.setText(int) would treat the int as a
        // resource id; for example, 12 becomes "12".
        service_value_tv.setText(dpObject.getInt("clientCount")+"");
        vip_price_num_value_tv.setText(dpObject.getInt("memberClientCount")+"");
        individua_price_num_value_tv.setText(dpObject.getInt("strangerClientCount")+"");
        average_value_tv.setText(dpObject.getString("average"));
        average_vip_price_num_value_tv.setText(dpObject.getString("memberAverage"));
        average_individua_price_num_value_tv.setText(dpObject.getString("strangerAverage"));
        // Timing starts after each successful fill; onDestroy ends the same key.
        AnalyticsManager.getInstance().recordStart("shop_anlyse_situation", 2);

    }

    @Override
    public void showLoadingView(boolean isLoading) {

        // Always shows loading; isLoading is not read.
        mMultipleStatusView.showLoading();

    }

    @Override
    public void showLodeFaildView(String errorDesc) {
        // Shows the error view with retry, and also shows errorDesc as a toast.
        mMultipleStatusView.showError();
        ToastUtils.show(this,errorDesc);
    }

    @Override
    protected void onDestroy() {
        // Ends the "shop_anlyse_situation" timer before the base class tears down.
        AnalyticsManager.getInstance().recordEnd("shop_anlyse_situation");
        super.onDestroy();
    }


}
