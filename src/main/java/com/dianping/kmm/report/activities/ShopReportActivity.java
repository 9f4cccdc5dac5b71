/*
 * Shows a daily trend for a shop over the period passed in the intent: turnover when itemType is
 * 0, order count for any other value. initData asks CustomerReportPresenter for the period, and
 * the presenter answers through the ReportView callbacks. setUiDate draws the line chart, keeps a
 * second chart JSON for the full-screen view and writes the max/min conclusion. The loading and
 * error callbacks switch MultipleStatusView, and the expand icon forwards the kept JSON to
 * FullReportActivity. One analytics record under a single key is opened in onCreate, gets steps on
 * window focus and after data arrives, and is closed in onDestroy.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.dianping.kmm.views.ChartLineView;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopReportActivity extends KmmBaseActivity implements ReportView {

    private String TAG = this.getClass().getSimpleName() + "-kmm";
    private TextView result_tv;
    private ChartLineView analyse_report_chart;

    private CustomerReportPresenter mPresenter;

    /**
     * Period bounds read from the intent extras in initVariables, defaulting to 0 when absent;
     * every fetch, the title subtitle and the conclusion text reuse them.
     */
    private long startTime, endTime;

    //是否是营业额
    private int itemType = 0;

    /**
     * Dates whose value equals the minimum (mindataMsg) or maximum (maxdataMsg), each followed by
     * a comma; filled in setUiDate.
     */
    private StringBuffer mindataMsg = new StringBuffer();
    private StringBuffer maxdataMsg = new StringBuffer();

    /**
     * Formatted day labels, kept index-aligned with businesValueList or billingValueList depending
     * on itemType.
     */
    List<String> dataList = new ArrayList<String>();

    List<Double> businesValueList = new ArrayList<Double>();
    List<Integer> billingValueList = new ArrayList<Integer>();
    private MultipleStatusView mMultipleStatusView;

    private TextView report_tv;
    private ImageView report_expand_img;
    /**
     * Chart JSON that the expand icon sends to the full-screen activity; it is assigned only in
     * setUiDate, and only when the result list is non-empty.
     */
    private JSONObject fullJsonObject;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv, titleBlewTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initTopBar reads itemType, startTime and endTime, so the title and subtitle match the
        // intent only if initVariables has already run during super.onCreate.
        super.onCreate(savedInstanceState);
        initTopBar();
        // Opens the analytics record that onWindowFocusChanged and setUiDate add steps to and
        // onDestroy closes; all of them use the same key.
        AnalyticsManager.getInstance().startRecord("shop_anlyse_chart");
    }

    @Override
    protected void setListener() {
        report_expand_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //打开新的activity
                Intent fullIntent = new Intent(ShopReportActivity.this, FullReportActivity.class);
                // Sent as a string extra because a JSONObject cannot be put on an Intent directly.
                fullIntent.putExtra("chartData", fullJsonObject.toString());
                fullIntent.putExtra("title", itemType == 0 ? "营业额趋势图" : "开单数趋势图");
                startActivity(fullIntent);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_chart_layout;
    }

    @Override
    protected void initView() {
        mMultipleStatusView = findViewById(R.id.multiple_status_view);
        analyse_report_chart = findViewById(R.id.analyse_report_chart);
        result_tv = findViewById(R.id.result_tv);
        report_tv = findViewById(R.id.report_tv);
        report_expand_img = findViewById(R.id.report_expand_img);
        // Reads itemType, so initVariables must have set it before this runs, or the turnover
        // heading is shown.
        report_tv.setText(itemType == 0 ? "营业额趋势图" : "开单数趋势图");
    }

    @Override
    protected void initData() {
        mPresenter = new CustomerReportPresenter(this);
        // First request for the period; results come back through setUiDate, showLoadingView or
        // showLodeFaildView, and the retry listener below reuses the same presenter and bounds.
        mPresenter.fetchData(startTime, endTime);
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.fetchData(startTime, endTime);

            }
        });

    }

    @Override
    protected void initVariables() {
        // Missing extras become 0, which is the epoch for the times and the turnover mode for
        // itemType.
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        itemType = getIntent().getIntExtra("itemType", 0);
    }

    private void initTopBar() {
        tvCenter = findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(itemType == 0 ? "营业额趋势" : "开单数趋势");
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        // Subtitle shows the start and end dates joined by a dash, formatted with the same
        // pattern.
        titleBlewTv.setText(DateUtil.formatTime(startTime, "yyyy年MM月dd日") + " - " + DateUtil.formatTime(endTime, "yyyy年MM月dd日"));
        tvCenter.getRightBtn().setVisibility(View.GONE);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Step 2 is recorded each time the window regains focus, not only the first time.
            AnalyticsManager.getInstance().recordStep("shop_anlyse_chart", 2);
        }
    }

    @Override
    public void setUiDate(DPObject dpObject) {
        // An absent or empty list shows the empty state and draws nothing; otherwise the itemType
        // branch fills the matching value list and the day labels.
        DPObject[] listDpos = dpObject.getArray("list");
        if (listDpos != null && listDpos.length > 0) {
            mMultipleStatusView.showContent();
            if (itemType == 0) {
                for (int i = 0; i < listDpos.length; i++) {
                    dataList.add(DateUtil.formatDay(listDpos[i].getString("day")));
                    // Turnover arrives as a string and is parsed to a double so that the max and
                    // min can be computed.
                    businesValueList.add(PriceFormatter.parsePrice(listDpos[i].getString("turnOver")));
                }

                // The max also decides the flag passed to both chart builds below, so the inline
                // chart and the full-screen JSON are built with the same setting.
                double max = CountStats.getMaxDouble(businesValueList);
                double min = CountStats.getMinDouble(businesValueList);

                //折线图
                analyse_report_chart.loadChart(EchartBean.getInstance().getAnalyseBusines(listDpos, "turnOver", max > 10000 ? true : false));
                //全屏展示
                fullJsonObject = EchartBean.getInstance().getAnalyseBusines(listDpos, "turnOver", max > 10000 ? true : false);

                // Each get(i) is unboxed because max and min are primitives, so this compares
                // values, not object identity. Example: values 5, 9, 5 on days A, B, C give
                // maxdataMsg "B," and mindataMsg "A,C,".
                for (int i = 0; i < businesValueList.size(); i++) {
                    if (businesValueList.get(i) == max) {
                        maxdataMsg.append(dataList.get(i) + ",");
                    }
                    if (businesValueList.get(i) == min) {
                        mindataMsg.append(dataList.get(i) + ",");
                    }
                }

                // The raw doubles are concatenated, so a max of 1200 prints as 1200.0.
                result_tv.setText("结论 : " + "在" + DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日") + "之间营业额最高为" + max + "元,  " + "最低为" + min + "元");
            } else {
                for (int i = 0; i < listDpos.length; i++) {
                    dataList.add(DateUtil.formatDay(listDpos[i].getString("day")));
                    // Order counts are read as ints, so no price parsing is needed in this branch.
                    billingValueList.add(listDpos[i].getInt("orderCount"));
                }

                int max = CountStats.getMaxInt(billingValueList);
                int min = CountStats.getMinInt(billingValueList);

                analyse_report_chart.loadChart(EchartBean.getInstance().getAnalyseShopBill(listDpos, "orderCount", max > 10000 ? true : false));
                fullJsonObject = EchartBean.getInstance().getAnalyseShopBill(listDpos, "orderCount", max > 10000 ? true : false);

                // Same tie handling as the turnover branch: every day whose count equals the max
                // or the min is appended.
                for (int i = 0; i < billingValueList.size(); i++) {
                    if (billingValueList.get(i) == max) {
                        maxdataMsg.append(dataList.get(i) + ",");
                    }
                    if (billingValueList.get(i) == min) {
                        mindataMsg.append(dataList.get(i) + ",");
                    }
                }

                result_tv.setText("结论 : " + "在" + DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日") + "之间开单数最高为" + max + "单,  " + "最低为" + min + "单");

            }

            // Step 3 is recorded only for non-empty results.
            AnalyticsManager.getInstance().recordStep("shop_anlyse_chart", 3);
        } else {
            mMultipleStatusView.showEmpty();
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        // The loading state is shown whatever the show flag is.
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String des) {
        // The description is not displayed; the error view's retry button calls fetchData again
        // through the listener set in initData.
        mMultipleStatusView.showError();
    }

    private void showFragment(Fragment fragment, int container, String tag, boolean addNew) {
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();
        if (addNew) {
            ft.add(container, fragment, tag);
        } else {
            ft.replace(container, fragment, tag);
        }
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the analytics record opened in onCreate.
        AnalyticsManager.getInstance().endRecord("shop_anlyse_chart");
    }
}
