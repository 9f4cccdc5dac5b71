/*
 * Shows a two-chart membership-card report for the date range passed in the launching intent: a
 * single-line chart of cards sold and a three-line chart of purchased, deducted and expired
 * service counts. Start time, end time and item type come from intent extras, the title bar shows
 * that range, and ReportPresenter.loadData is called with them; the presenter answers through the
 * ReportView callbacks setUiDate or showLodeFaildView. setUiDate fills value lists from the
 * returned "list" array, builds chart JSON through EchartBean, and writes a text summary of each
 * series' highest and lowest values. Each chart's JSON string is kept so its expand icon can open
 * the same chart in FullReportActivity, and the retry action repeats the request.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.activities.BasicRetryActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.config.CountStats;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.ReportView;
import com.dianping.kmm.entity.chart.EchartBean;
import com.dianping.kmm.report.presenter.ReportPresenter;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.views.ChartLineView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipTwoChartActivity extends BasicRetryActivity implements View.OnClickListener,ReportView{
    private String TAG = getClass().getSimpleName() + "-kmm";
    private TextView mReportTitle,mReportTitle2;
    private long startTime;
    private long endTime;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    private KmmTitleBar tvCenter;
    /**
     * Report type sent to the presenter; 0 when the intent carries no "itemtype" extra.
     */
    private int itemType = 0;
    private ReportPresenter mPresenter;
    /**
     * Serialized JSON of the top chart; it stays null until a non-empty list arrives, which keeps
     * the top expand icon inactive until then.
     */
    private String mJsonData;
    private ChartLineView analyse_report_chart;
    private ChartLineView analyse_report_chart2;
    private TextView result_tv;
    private TextView result_tv2;
    private ImageView report_expand_img ,report_expand_img_bottom;
    /**
     * Serialized JSON of the bottom three-line chart, set in showSecondChart and read by the
     * bottom expand icon.
     */
    private String mJsonDataBottom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_report_vip_twochart;
    }

    @Override
    protected void initView() {
        analyse_report_chart = (ChartLineView) findViewById(R.id.analyse_report_chart);
        analyse_report_chart2 = (ChartLineView) findViewById(R.id.analyse_report_chart2);
        result_tv = (TextView) findViewById(R.id.result_tv);
        result_tv2 = (TextView) findViewById(R.id.result_tv2);
        mReportTitle = (TextView) findViewById(R.id.report_tv);
        mReportTitle2 = (TextView) findViewById(R.id.report_tv2);
        report_expand_img = (ImageView) findViewById(R.id.report_expand_img);
        report_expand_img_bottom = (ImageView) findViewById(R.id.report_expand_img_bottom);
        report_expand_img.setOnClickListener(this);
        report_expand_img_bottom.setOnClickListener(this);
        initRetryView();
    }

    @Override
    protected void setListener() {
    }


    @Override
    protected void initData() {
        // The presenter is created here rather than through createPresenter, which returns null;
        // the request is sent and the loading view shown right after.
        mPresenter = new ReportPresenter(this);
        fetchData();
        showLoadingView();
    }

    private void fetchData(){
        mPresenter.loadData(startTime,endTime,itemType);
    }

    @Override
    protected void initVariables() {
        // A missing extra leaves the bound at 0, and that value is both requested and shown in the
        // subtitle.
        startTime = getIntent().getLongExtra("begintime",0l);
        endTime = getIntent().getLongExtra("endtime",0l);
        itemType = getIntent().getIntExtra("itemtype",0);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.vipcard_servercount_chart);
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.formatDate(startTime,"yyyy年MM月dd日") +" - "+ DateUtil.formatDate(endTime,"yyyy年MM月dd日"));
        tvCenter.getRightBtn().setVisibility(View.GONE);
        mReportTitle.setText(getResources().getString(R.string.vipcard_sale_count_chart));
        mReportTitle2.setText(getResources().getString(R.string.vipcard_server_chart));

    }

    @Override
    public void setUiDate(DPObject dpObject) {
        // The success view is shown before the list is checked, so an empty result then switches
        // over to the empty view.
        showSuccessView();
        DPObject[] dpObjects = dpObject.getArray("list");
        // A missing or zero-length list counts as no data; neither chart is drawn and neither JSON
        // string is written.
        if(dpObjects==null || dpObjects.length==0){
            showEmptyView();
        }else{
            showFirstChart(dpObjects);
            showSecondChart(dpObjects);
        }
    }

    /**
     * Appends each row's salesCount to billingValueList for the min/max summary, while the chart
     * itself is built by EchartBean straight from the row array keyed by "salesCount".
     */
    private void showFirstChart(DPObject[] list){
        for(int i=0; i<list.length; i++){
            billingValueList
                    .add((Integer) list[i].getInt("salesCount"));
        }
        double billMaxValue = CountStats.getMax(billingValueList);
        double billMinValue = CountStats.getMin(billingValueList);
        boolean is5Wan = false;
        // Set only when the largest value strictly exceeds 10000; a maximum of exactly 10000
        // leaves it false.
        if(billMaxValue > 10000){
            is5Wan = true;
        }
        JSONObject jsonObject = EchartBean.getInstance().getCommChartJson(list, "salesCount",
                is5Wan, "会员卡出售量","张", true, 0);
        // Kept as a string so the expand click can pass it to FullReportActivity as an intent
        // extra.
        mJsonData = jsonObject.toString();
        analyse_report_chart.setChartData(jsonObject);
        result_tv.setText("结论 : "+"在"+DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日")+"之间会员卡出售数量最高为"+ CountStats.formatNumber(billMaxValue) +"张, " +
                " 最低为"+CountStats.formatNumber(billMinValue)+"张");
    }

    /**
     * Builds three parallel lists from the same rows, one per count field, in the same order as
     * keys and names below, so position i in each list and array refers to the same series.
     */
    private void showSecondChart(DPObject[] dpObjects){

        for(int i=0; i<dpObjects.length; i++){
            serviceValueList1
                    .add((Integer) dpObjects[i].getInt("buyServiceCount"));
            serviceValueList2
                    .add((Integer) dpObjects[i].getInt("deductibleCutCount"));
            serviceValueList3
                    .add((Integer) dpObjects[i].getInt("expiredServiceCount"));
        }

        int chartMaxBuyServiceCount = CountStats.getMax(serviceValueList1);
        int chartMinBuyServiceCount = CountStats.getMin(serviceValueList1);
        int chartMaxDeductibleServiceCount = CountStats.getMax(serviceValueList2);
        int chartMinDeductibleServiceCount = CountStats.getMin(serviceValueList2);
        int chartMaxOverdueServiceCount = CountStats.getMax(serviceValueList3);
        int chartMinOverdueServiceCount = CountStats.getMin(serviceValueList3);
        // Overall maximum of the three series; e.g. maxima 120, 80 and 15000 give 15000, which is
        // over 10000 and sets is5wan.
        int max = chartMaxBuyServiceCount>chartMaxDeductibleServiceCount?chartMaxBuyServiceCount:chartMaxDeductibleServiceCount;
        max = max > chartMaxOverdueServiceCount ? max : chartMaxOverdueServiceCount;
        boolean is5wan = max > 10000;
        String[] keys = new String[]{"buyServiceCount", "deductibleCutCount", "expiredServiceCount"};
        String[] names = new String[]{"出售服务次数", "抵扣服务次数", "过期服务次数"};
        // One flag per series, matched to keys and names by position.
        int[] eventFlags = new int[]{0, 0, 0};
        JSONObject jsonObject = EchartBean.getInstance().getMulLineChart(dpObjects, keys, is5wan, names, "次", eventFlags);
        mJsonDataBottom = jsonObject.toString();
        analyse_report_chart2.setChartData(jsonObject);
        // Unlike the top chart, these counts are concatenated as plain ints without
        // CountStats.formatNumber.
        result_tv2.setText("结论 : "+"在"+DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日")
                +"之间出售服务次数最高为"+chartMaxBuyServiceCount+"次, "
                +" 最低为"+chartMinBuyServiceCount+"次；"
                +"抵扣服务次数最高为"+chartMaxDeductibleServiceCount+"次, "
                +" 最低为"+chartMinDeductibleServiceCount+"次；"
                +"过期服务次数最高为"+chartMaxOverdueServiceCount+"次, "
                +" 最低为"+chartMinOverdueServiceCount+"次");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showLoadingView(boolean isOrder) {

    }

    /**
     * Shows the presenter's error text as a toast, then switches to the failure view from which
     * onRetryClick can resend.
     */
    @Override
    public void showLodeFaildView(String errString) {
        ToastUtils.show(this, errString);
        showFaildView();
    }


    @Override
    public void onRetryClick() {
        fetchData();
        showLoadingView();
    }

    /**
     * Used only for the min/max summaries; the charts are built from the DPObject array itself.
     */
    List<Integer> billingValueList = new ArrayList<Integer>();
    List<Integer> serviceValueList1 = new ArrayList<Integer>();
    List<Integer> serviceValueList2 = new ArrayList<Integer>();
    List<Integer> serviceValueList3 = new ArrayList<Integer>();




    @Override
    public void onClick(View v) {
        // Each expand icon opens FullReportActivity with its own chart JSON and title; a click
        // before that chart has data does nothing because TextUtils.isEmpty is true for a null
        // string.
        switch (v.getId()){
            case R.id.report_expand_img:
                if (!TextUtils.isEmpty(mJsonData)) {
                    Intent intent = new Intent(VipTwoChartActivity.this, FullReportActivity.class);
                    intent.putExtra("chartData", mJsonData);
                    intent.putExtra("title", getResources().getString(R.string.vipcard_sale_count_chart));
                    startActivity(intent);
                }
                break;
            case R.id.report_expand_img_bottom:
                if (!TextUtils.isEmpty(mJsonDataBottom)) {
                    Intent intent = new Intent(VipTwoChartActivity.this, FullReportActivity.class);
                    intent.putExtra("chartData", mJsonDataBottom);
                    intent.putExtra("title", getResources().getString(R.string.vipcard_server_chart));
                    startActivity(intent);
                }
                break;
                default:
        }
    }

}
