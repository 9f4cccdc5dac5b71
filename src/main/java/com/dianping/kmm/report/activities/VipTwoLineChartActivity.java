/*
 * Shows one membership-card chart with two money lines, stored value and card spending, for the
 * date range given by the launching intent. The range comes from intent extras and is sent to
 * ReportPresenter with a fixed type code; the presenter replies through setUiDate or
 * showLodeFaildView. setUiDate reads both amounts from each row of the returned "list", plots them
 * together through EchartBean, and writes the highest and lowest of each. The expand icon, wired
 * in setListener, opens the saved chart JSON in FullReportActivity.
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

public class VipTwoLineChartActivity extends BasicRetryActivity implements ReportView{
    private String TAG = getClass().getSimpleName() + "-kmm";
    private TextView mReportTitle;
    private long startTime;
    private long endTime;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    private KmmTitleBar tvCenter;
    private int itemType = 0;
    private ReportPresenter mPresenter;
    private String mJsonData;
    private ChartLineView analyse_report_chart;
    private TextView result_tv;
    private ImageView report_expand_img;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because initTopBar reads startTime, endTime and mReportTitle,
        // which initVariables and initView must have set.
        initTopBar();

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
    protected void initData() {
        // Built here directly since createPresenter returns null; the loading view is shown before
        // the request goes out.
        mPresenter = new ReportPresenter(this);
        showLoadingView();
        fetchData();
    }

    private void fetchData(){
        // The type argument is the constant 3.
        mPresenter.loadData(startTime,endTime,3);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_report_vip_onechart;
    }

    @Override
    protected void initVariables() {
        startTime = getIntent().getLongExtra("begintime",0l);
        endTime = getIntent().getLongExtra("endtime",0l);
        itemType = getIntent().getIntExtra("itemtype",0);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.vipcard_store_consume_chart);
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.formatDate(startTime,"yyyy年MM月dd日") +" - "+ DateUtil.formatDate(endTime,"yyyy年MM月dd日"));
        tvCenter.getRightBtn().setVisibility(View.GONE);
        // The chart heading joins two string resources; setListener reuses this exact text as the
        // full-screen title.
        mReportTitle.setText(getResources().getString(R.string.vipcard_store_consume_chart)+getResources().getString(R.string.chart));

    }

    @Override
    public void setUiDate(DPObject dpObject) {
        showSuccessView();
        DPObject[] dpObjects = dpObject.getArray("list");
        // A missing or empty list shows the empty view and leaves mJsonData unset, so the expand
        // icon stays inactive.
        if(dpObjects==null || dpObjects.length==0){
            showEmptyView();
        }else{
            // Each row adds one normalized value to each list, giving both lists one entry per
            // row.
            for(int i=0; i<dpObjects.length; i++){
                billingValueList
                        .add(PriceFormatter.normalize(dpObjects[i].getDouble("storedMoney")));
                billingValueList2
                        .add(PriceFormatter.normalize(dpObjects[i].getDouble("cardPayMoney")));
            }
            double billMaxValue =CountStats.getMaxDouble(billingValueList);
            double billMinValue = CountStats.getMinDouble(billingValueList);
            double cardMaxValue =CountStats.getMaxDouble(billingValueList2);
            double cardMinValue = CountStats.getMinDouble(billingValueList2);
            // Only the larger of the two maxima decides the flag; e.g. 8000 stored and 12000 spent
            // gives 12000, which exceeds 10000 and sets is5Wan.
            double max = billMaxValue > cardMaxValue?billMaxValue:cardMaxValue;
            boolean is5Wan = false;
            if(max > 10000){
                is5Wan = true;
            }
            String[] keys = new String[]{"storedMoney", "cardPayMoney"};
            String[] names = new String[]{"储值金额", "耗卡金额"};
            // One flag per line, matched to keys and names by position.
            int[] eventFlags = new int[]{1, 1};
            JSONObject jsonObject = EchartBean.getInstance().getMulLineChart(dpObjects, keys, is5Wan, names, "元", eventFlags);
            mJsonData = jsonObject.toString();
            analyse_report_chart.setChartData(jsonObject);
            // The amounts are concatenated as raw doubles, so 12000 prints as "12000.0元".
            result_tv.setText("结论 : "+"在"+DateUtil.format(startTime, "yyyy年MM月dd日") + "~" + DateUtil.format(endTime, "yyyy年MM月dd日")
                    +"之间会员卡储值金额最高为"+billMaxValue+"元, "
                    + " 最低为"+billMinValue+"元；会员卡耗卡金额最高为"+cardMaxValue+"元, "
                    + " 最低为"+cardMinValue+"元");

        }
    }

    @Override
    protected void setListener() {
        // Passes the heading's current CharSequence as the title and the saved JSON as the chart;
        // nothing happens until data has loaded.
        report_expand_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mJsonData)) {
                    Intent intent = new Intent(VipTwoLineChartActivity.this, FullReportActivity.class);
                    intent.putExtra("chartData", mJsonData);
                    intent.putExtra("title", mReportTitle.getText());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showLoadingView(boolean isOrder) {

    }

    @Override
    public void showLodeFaildView(String errString) {
        ToastUtils.show(this, errString);
        showFaildView();
    }


    /**
     * Repeats the same fixed-type request for the unchanged range.
     */
    @Override
    public void onRetryClick() {
        showLoadingView();
        fetchData();
    }

    /**
     * Normalized amounts kept only for the min/max summary text; the chart reads the rows
     * directly.
     */
    List<Double> billingValueList = new ArrayList<Double>();
    List<Double> billingValueList2 = new ArrayList<>();



}
