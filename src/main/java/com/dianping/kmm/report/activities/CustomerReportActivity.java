/*
 * Shows a line chart of one customer metric over a date range, either billed amount (payMoney) or
 * served-customer count (clientCount). The range and the metric choice come from Intent extras.
 * initData creates a CustomerReportPresenter with this activity as its ReportView and asks it to
 * load the range. setUiDate then fills the chart and a one-line conclusion with the highest and
 * lowest values, and keeps the chart JSON so the expand icon can open FullReportActivity. A timer
 * under "shop_anlyse_chart" starts after a non-empty load and ends in onDestroy.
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
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.CountStats;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.ReportView;
import com.dianping.kmm.entity.chart.EchartBean;
import com.dianping.kmm.report.presenter.CustomerReportPresenter;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.views.ChartLineView;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.widget.view.GAUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerReportActivity extends KmmBaseActivity implements ReportView{

    /**
     * Tag built from the runtime class name, for example "CustomerReportActivity-kmm".
     */
    private String TAG = this.getClass().getSimpleName()+"-kmm";

    private ChartLineView analyse_report_chart;
    private TextView result_tv;
    private TextView report_tv;
    private ImageView report_expand_img;
    private KmmTitleBar tvCenter;
    private MultipleStatusView mMultipleStatusView;
    private CustomerReportPresenter mPresenter;
    private long startTime;
    private long endTime;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    /**
     * Only 0 takes the billing path; setUiDate, initView, initTopBar and the expand click treat
     * every other value as the customer-count case.
     */
    private int itemType = 0;//0流水报表 1服务客数

    /**
     * Values parsed from each row in setUiDate, used only to find the maximum and minimum for the
     * conclusion text.
     */
    List<Double> billingValueList = new ArrayList<Double>();
    List<Integer> serviceValueList = new ArrayList<Integer>();
    /**
     * Chart JSON kept for the full-screen view; it stays null until a load returns at least one
     * row, so the expand click does nothing before then.
     */
    private JSONObject fullJsonObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because initTopBar reads itemType, startTime and endTime, and
        // setListener uses report_expand_img, so both need the extras read and the views found
        // beforehand.
        super.onCreate(savedInstanceState);
        initTopBar();
        setListener();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is supplied here; the real presenter is built in initData instead.
        return null;
    }

    @Override
    public String getPageName() {
        return  "c_hpmtyd2y";
    }
    @Override
    protected void onNewGAPager(GAUserInfo userInfo) {
        // The helper fills the shared page info first, so the module and page extras put
        // afterwards take precedence over any same keys it set.
        userInfo = new GAPageHelper().fillPageInfo(userInfo);
        userInfo.extras.put("moduleId","6");
        userInfo.extras.put("moduleName","经营分析");
        userInfo.extras.put("pageId","40386185");
        userInfo.extras.put("pageName","顾客消费分析");
        super.onNewGAPager(userInfo);
    }

    @Override
    protected void setListener() {
        report_expand_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against opening the full view before any data has arrived or when the
                // last load was empty.
                if (fullJsonObject == null) {
                    return;
                }
                Intent intent = new Intent(CustomerReportActivity.this,FullReportActivity.class);
                // The JSON travels as a string because the Intent carries plain extras, not
                // JSONObject.
                intent.putExtra("chartData",fullJsonObject.toString());
                intent.putExtra("title",itemType==0? "开单金额趋势图" : "服务客数趋势图");
                startActivity(intent);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_chart_layout;
    }

    @Override
    protected void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        analyse_report_chart = (ChartLineView) findViewById(R.id.analyse_report_chart);
        result_tv = (TextView) findViewById(R.id.result_tv);
        report_tv = (TextView) findViewById(R.id.report_tv);
        report_expand_img = (ImageView) findViewById(R.id.report_expand_img);
        // Chart caption chosen by itemType, matching the title set in initTopBar.
        report_tv.setText(itemType ==0? "开单金额趋势图"  :  "服务客数趋势图");
    }

    @Override
    protected void initData() {

        // The presenter gets this activity as its ReportView, so results come back through
        // setUiDate, showLoadingView and showLodeFaildView.
        mPresenter = new CustomerReportPresenter(this);
        mPresenter.loadData(startTime,endTime);
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the same range, since startTime and endTime never change after
                // initVariables.
                mPresenter.loadData(startTime,endTime);
            }
        });

    }

    @Override
    protected void initVariables() {
        // Missing extras fall back to 0, which gives a zero timestamp and the billing chart.
        startTime = getIntent().getLongExtra("startTime",0);
        endTime = getIntent().getLongExtra("endTime",0);
        itemType = getIntent().getIntExtra("itemType",0);
    }
    private void initTopBar() {

        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        // Short title chosen by itemType; the date range goes in the line below it.
        titleTv.setText(itemType==0 ? "开单金额趋势" : "服务客数趋势");
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        // Both ends of the range as dates, e.g. "2024年03月01日 - 2024年03月07日".
        titleBlewTv.setText(DateUtil.format(startTime, "yyyy年MM月dd日") + " - " + DateUtil.format(endTime, "yyyy年MM月dd日"));
        // The right-hand button is hidden on this screen.
        tvCenter.getRightBtn().setVisibility(View.GONE);



    }
    @Override
    public void setUiDate(DPObject dpObject) {

        DPObject[] objects;
        // The itemType choice picks which array of the response holds the rows.
        if(itemType==0){
            objects = dpObject.getArray("payMoneyList");
        }else {
            objects = dpObject.getArray("clientList");
        }
        // A null or empty array shows the empty state, and fullJsonObject keeps whatever value it
        // had before.
        if(objects!=null&&objects.length>0){
            mMultipleStatusView.showContent();
            if(itemType ==0){
                for(int i = 0;i<objects.length;i++){
                    // Each row's payMoney string is parsed to a double, so the max and min compare
                    // numbers, not strings.
                    billingValueList.add(PriceFormatter.parsePrice(objects[i].getString("payMoney")));

                }
                // For example, rows that parse to 120.5 and 15000 give a max of 15000 and a min of
                // 120.5; because 15000 > 10000, the chart builder gets true for its large-value
                // flag.
                double billingMax_money = CountStats.maxDouble(billingValueList);
                double billingMin_money = CountStats.minDouble(billingValueList);
                analyse_report_chart.setChartData(EchartBean.getInstance().getCuatomerBill(objects,"payMoney",billingMax_money>10000));
                // Builds the same JSON a second time, with the same arguments, to keep for the
                // full-screen view.
                fullJsonObject = EchartBean.getInstance().getCuatomerBill(objects,"payMoney",billingMax_money>10000);
                result_tv.setText("结论 : 在"+DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日")+"之间开单金额最高为"+billingMax_money+"元, "+" 最低为"+billingMin_money+"元");
            }else {
                for(int i = 0;i<objects.length;i++){
                    serviceValueList.add(objects[i].getInt("clientCount"));
                }
                // clientCount is read as an int, so the max and min here are whole counts; the
                // same 10000 threshold feeds the chart flag.
                int serviceMax_money = CountStats.maxInt(serviceValueList);
                int serviceMin_money = CountStats.minInt(serviceValueList);
                analyse_report_chart.setChartData(EchartBean.getInstance().getCustomerServiceNum(objects,"clientCount",serviceMax_money>10000));
                fullJsonObject = EchartBean.getInstance().getCustomerServiceNum(objects,"clientCount",serviceMax_money>10000);
                result_tv.setText("结论 : 在"+DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日")+"之间服务客数最高为"+serviceMax_money+"人, "+" 最低为"+serviceMin_money+"人");
            }
            // Timing starts only when rows were shown; onDestroy closes the same key.
            AnalyticsManager.getInstance().recordStart("shop_anlyse_chart", 3);
        }else {
            mMultipleStatusView.showEmpty();
        }

    }

    @Override
    public void showLoadingView(boolean isLoading) {
        // Always switches to the loading state; the isLoading flag is not consulted.
        mMultipleStatusView.showLoading();

    }

    @Override
    public void showLodeFaildView(String errorDesc) {
        // Shows the error view; its retry listener from initData reloads the same range.
        mMultipleStatusView.showError();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the "shop_anlyse_chart" timer started in setUiDate.
        AnalyticsManager.getInstance().recordEnd("shop_anlyse_chart");
    }
}
