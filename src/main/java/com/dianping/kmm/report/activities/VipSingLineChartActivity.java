/*
 * Shows a single line chart of member-card income or registrations for the time range and item
 * type passed by VipListViewActivity. initData creates a ReportPresenter and asks it for chart
 * data; the presenter reports back through the ReportView methods, either setUiDate with the data
 * or showLodeFaildView with a message. setUiDate collects the day labels and values, takes their
 * maximum and minimum through CountStats, builds the chart JSON through EchartBean and writes a
 * one-line conclusion text. The JSON string is also kept so that the expand button can open the
 * same chart in FullReportActivity.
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
import com.dianping.kmm.base_module.config.PriceFormatter;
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

public class VipSingLineChartActivity extends BasicRetryActivity implements  ReportView{
    private String TAG = this.getClass().getSimpleName() + "-kmm";
    private ChartLineView analyse_report_chart;
    private TextView result_tv, mReportTitle;
    private ImageView report_expand_img;
    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;


    private long startTime;
    private long endTime;
    /**
     * Holds the JSON text of the last chart built in setUiDate; while it is still empty the expand
     * button does nothing.
     */
    private String mChartData;
    private int    itemType       = VipListViewActivity.ITEM_TYPE_INCOME;
    /**
     * Day labels and per-day values filled by setUiDate; only the list matching itemType receives
     * values, so the other list stays empty.
     */
    List<String> dataList = new ArrayList<>();
    List<Double> billingValueList      = new ArrayList<>();
    List<Integer> registValueList = new ArrayList<>();

    private ReportPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_report_vip_onechart;
    }

    @Override
    protected void initView() {

        analyse_report_chart = (ChartLineView) findViewById(R.id.analyse_report_chart);

        result_tv = (TextView) findViewById(R.id.result_tv);

        mReportTitle = (TextView) findViewById(R.id.report_tv);

        report_expand_img = (ImageView) findViewById(R.id.report_expand_img);
        initRetryView();
    }

    @Override
    protected void setListener() {
        report_expand_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mChartData)) {
                    Intent intent = new Intent(VipSingLineChartActivity.this, FullReportActivity.class);
                    // The chart is passed as its JSON string together with the on-screen title, so
                    // the full-screen view shows the same data without loading it again.
                    intent.putExtra("chartData", mChartData);
                    intent.putExtra("title", mReportTitle.getText());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void showLoadingView(boolean isDelayed) {

    }

    @Override
    public void showLodeFaildView(String msg) {
        ToastUtils.show(VipSingLineChartActivity.this, msg);
        showFaildView();
    }
    @Override
    protected void initData() {
        mPresenter = new ReportPresenter(this);
        showLoadingView();
        startFetchData();
    }

    private void startFetchData(){
        // The presenter answers through setUiDate on success or showLodeFaildView on failure.
        mPresenter.loadChartData(startTime,endTime, itemType);

    }
    @Override
    protected void initVariables() {
        startTime = getIntent().getLongExtra("begintime", 0L);
        endTime = getIntent().getLongExtra("endtime", 0L);
        itemType = getIntent().getIntExtra("itemtype",0);

    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        // Titles are set only for income and register, the two types that VipListViewActivity
        // routes to this screen.
        if (itemType == VipListViewActivity.ITEM_TYPE_INCOME) {
            titleTv.setText(R.string.vipcard_icome_tendency);
            mReportTitle.setText(getResources().getString(R.string.vipcard_icome_tendency) + getResources().getString(R.string.chart));
        }else if (itemType == VipListViewActivity.ITEM_TYPE_REGISTER) {
            titleTv.setText(R.string.vipcard_register_tendency);
            mReportTitle.setText(getResources().getString(R.string.vipcard_register_tendency) + getResources().getString(R.string.chart));
        }
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.format(startTime, "yyyy年MM月dd日") + " - " + DateUtil.format(endTime, "yyyy年MM月dd日"));
        TextView mRightButton = tvCenter.getRightBtn();
        mRightButton.setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onRetryClick() {
        startFetchData();
        showLoadingView();
    }

    @Override
    public void setUiDate(DPObject dpData) {
        // The success view is shown first and then swapped for the empty view when the list is
        // missing or has no entries.
        showSuccessView();
        DPObject[] data = dpData.getArray("list");
        if(data ==null ||data.length ==0 ){
            showEmptyView();
            return;
        }

        for (int i = 0; i < data.length; i++) {
            dataList.add(DateUtil.formatDay(data[i].getString("day")));
            if (itemType == VipListViewActivity.ITEM_TYPE_INCOME) {
                // Income amounts arrive as strings and are turned into doubles by PriceFormatter;
                // registrations are read as ints.
                billingValueList.add(PriceFormatter.parsePrice(data[i].getString("totalMoney")));
            } else if (itemType == VipListViewActivity.ITEM_TYPE_REGISTER) {
                registValueList.add(data[i].getInt("registerCount"));
            }
        }
        // Statistics are taken for both lists, though only the list for the current type holds
        // values; the max and min end up in the conclusion text.
        double maxIncome = com.dianping.kmm.base_module.config.CountStats.maxDouble(billingValueList);
        double minIncome = com.dianping.kmm.base_module.config.CountStats.minDouble(billingValueList);

        int maxRegister = com.dianping.kmm.base_module.config.CountStats.maxInt(registValueList);
        int minRegister = com.dianping.kmm.base_module.config.CountStats.minInt(registValueList);

        for (int i = 0; i < data.length; i++) {
            dataList.add(DateUtil.formatDay(data[i].getString("day")));
            if (itemType == VipListViewActivity.ITEM_TYPE_INCOME) {

                JSONObject mCommChartJson = EchartBean.getInstance()
                        .getCommChartJson(data, "totalMoney", maxIncome > 10000, "会员卡收入金额", "元", true,1);
                mChartData = mCommChartJson.toString();
                analyse_report_chart.setChartJson(mCommChartJson);
            } else if (itemType == VipListViewActivity.ITEM_TYPE_REGISTER) {
                JSONObject mCommChartJson = EchartBean.getInstance()
                        .getCommChartJson(data, "registerCount", maxRegister > 10000, "会员卡注册人数", "人", true,0);
                mChartData = mCommChartJson.toString();
                analyse_report_chart.setChartJson(mCommChartJson);

            }

        }

        // Any type other than income falls through to the registration wording and uses the
        // register max and min.
        if (itemType == VipListViewActivity.ITEM_TYPE_INCOME) {
            result_tv.setText("结论 : " + "在" + DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日") + "之间会员卡收入金额最高为" + maxIncome
                    + "元,  " + "最低为" + minIncome + "元");
        } else {
            result_tv.setText("结论 : " + "在" + DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日") + "之间注册会员最高为" + maxRegister
                    + "人,  " + "最低为" + minRegister + "人");
        }

    }
}
