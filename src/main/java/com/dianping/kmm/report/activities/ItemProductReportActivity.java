/*
 * Draws a sales trend line chart for items or products over the time range passed in the intent,
 * plus a one-line summary of the highest and lowest counts. A CustomerReportPresenter, built with
 * this activity as its ReportView, is asked for the report in initData and again on retry. Results
 * and states reach the screen through setUiDate, showLoadingView and showLodeFaildView. setUiDate
 * keeps the chart JSON in fullJsonObject so the expand icon can open FullReportActivity with the
 * same chart.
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
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.ReportView;
import com.dianping.kmm.entity.chart.EchartBean;
import com.dianping.kmm.report.presenter.CustomerReportPresenter;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.views.ChartLineView;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItemProductReportActivity extends KmmBaseActivity implements ReportView {
    private String TAG = getClass().getSimpleName() + "-kmm";
    private MultipleStatusView mMultipleStatusView;
    private CustomerReportPresenter mPresenter;
    private ChartLineView analyse_report_chart;
    private TextView result_tv;
    private TextView report_tv;
    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    private long startTime;
    private long endTime;
    private int itemType = 0;//0：项目，1：商品
    /**
     * Chart JSON from the last setUiDate call that had rows; it is passed on as a string to the
     * full-screen chart.
     */
    private JSONObject fullJsonObject;
    private ImageView report_expand_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }
    @Override
    public String getPageName() {
        return "c_6kyb9ldz";
    }

    @Override
    protected void setListener() {
        // Gives the full-screen chart the stored JSON as a string and a title chosen by itemType.
        report_expand_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemProductReportActivity.this, FullReportActivity.class);
                intent.putExtra("chartData", fullJsonObject.toString());
                intent.putExtra("title", itemType == 0 ? "项目销量趋势图" : "商品销量趋势图");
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
        // initView already reads itemType, so initVariables must have filled it before this runs.
        report_tv.setText(itemType == 0 ? "项目销量趋势图" : "商品销量趋势图");
    }

    @Override
    protected void initData() {
        mPresenter = new CustomerReportPresenter(this);
        // Only the range goes to the presenter; the choice between items and products is made in
        // setUiDate, which picks chartItems or chartProducts.
        mPresenter.requestReport(startTime, endTime);
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the same request for the same range.
                mPresenter.requestReport(startTime, endTime);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initVariables() {
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        itemType = getIntent().getIntExtra("itemType", 0);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(itemType == 0 ? "项目销量趋势" : "商品销量趋势");
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.formatDate(startTime, "yyyy年MM月dd日") + " - " + DateUtil.formatDate(endTime, "yyyy年MM月dd日"));
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * Per-row totalCount values that setUiDate collects and passes to CountStats.max and
     * CountStats.min.
     */
    List<Integer> countValueList = new ArrayList<>();

    @Override
    public void setUiDate(DPObject data) {
        DPObject dataBlock[] = data.getArray(itemType == 0 ? "chartItems" : "chartProducts");
        // An absent or empty array shows the empty view and leaves the chart and summary as they
        // were.
        if (dataBlock == null || dataBlock.length <= 0) {
            mMultipleStatusView.showEmpty();
        } else {
            mMultipleStatusView.showContent();
            for (int i = 0; i < dataBlock.length; i++) {
                countValueList.add(dataBlock[i].getInt("totalCount"));
            }
            // The max and min feed the summary sentence, and the flag passed to EchartBean is true
            // only when the max exceeds 10000: counts 12, 40 and 25 give max 40, min 12 and flag
            // false.
            int maxCount = CountStats.max(countValueList);
            int minCount = CountStats.min(countValueList);
            if (itemType == 0) {
                // The chart set on the view and the JSON kept for the expand icon come from two
                // separate EchartBean calls with the same arguments.
                analyse_report_chart.setChartData(EchartBean.getInstance().getAnalyseItem(dataBlock, "totalCount", maxCount > 10000));
                fullJsonObject = EchartBean.getInstance().getAnalyseItem(dataBlock, "totalCount", maxCount > 10000 ? true : false);
                // Item counts are given in 次 and product counts below in 件; otherwise the two
                // summary sentences match.
                result_tv.setText("结论 : 在" + DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日") + "之间销量最高为" + maxCount + "次,  最低为" + minCount + "次");
            } else {
                analyse_report_chart.setChartData(EchartBean.getInstance().getAnalyseProduct(dataBlock, "totalCount", maxCount > 10000));
                fullJsonObject = EchartBean.getInstance().getAnalyseProduct(dataBlock, "totalCount", maxCount > 10000 ? true : false);
                result_tv.setText("结论 : 在" + DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日") + "之间销量最高为" + maxCount + "件,  最低为" + minCount + "件");
            }
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String errMsg) {
        // Shows only the error state; errMsg is not used here.
        mMultipleStatusView.showError();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
