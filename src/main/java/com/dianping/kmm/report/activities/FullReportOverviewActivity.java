/*
 * Shows the trade-trend chart full-screen in landscape and switches between three series with a
 * tab bar. onCreate looks up the views, registers the listeners, and copies the serialized
 * DPObject list from the Intent into an array. It then builds the tabs with the requested one
 * selected and draws that series. Tab positions 0, 1 and 2 choose the turnover, cardPayMoney or
 * rechargeCardMoney field, and each tab selection redraws the chart through showCurrentTendeycy.
 */
package com.dianping.kmm.report.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.base_module.config.CountStats;
import com.dianping.kmm.entity.chart.EchartBean;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.views.ChartLineView;

import java.util.List;

public class FullReportOverviewActivity extends Activity {
    private ChartLineView mChartView;
    private ImageView report_fole_img;
    private TabLayout mTendencyViewTab;
    /**
     * Trend rows shared by all three tabs; each tab reads a different field of the same rows.
     */
    DPObject[] mTendencyDataArray;
    /**
     * Selected series index; it starts from the chartindex extra, which defaults to 0, and then
     * follows tab selections.
     */
    private int mTendencyInddex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_chart_overview);
        initView();
        setListener();
        initData();
        initTabLayout();
        showCurrentTendeycy();
    }

    protected void initView() {
        mChartView = (ChartLineView) this.findViewById(R.id.chartView);
        report_fole_img = (ImageView) this.findViewById(R.id.report_fole_img);
        mTendencyViewTab = (TabLayout) this.findViewById(R.id.tendency_tab_layout);

    }

    protected void initData() {
        @SuppressWarnings("unchecked")
        List<DPObject> tendencArray = (List<DPObject>) getIntent().getSerializableExtra("chartData");
        mTendencyInddex = getIntent().getIntExtra("chartindex", 0);
        // The chart helpers below are passed this array.
        mTendencyDataArray = new DPObject[tendencArray.size()];
        for (int i = 0; i < tendencArray.size(); i++) {
            mTendencyDataArray[i] = tendencArray.get(i);
        }
    }

    /**
     * 绘制交易趋势图的tabLayout
     */
    private void initTabLayout() {
        // Only the tab whose position equals mTendencyInddex is added as selected; an index
        // outside 0 to 2 selects none of them.
        mTendencyViewTab.addTab(mTendencyViewTab.newTab().setText(getString(R.string.turnover)), mTendencyInddex == 0);
        mTendencyViewTab.addTab(mTendencyViewTab.newTab().setText(getString(R.string.turnover_consume)), mTendencyInddex == 1);
        mTendencyViewTab.addTab(mTendencyViewTab.newTab().setText(getString(R.string.turnover_income)), mTendencyInddex == 2);
        mTendencyViewTab.getTabAt(0).setText(getString(R.string.turnover));
        mTendencyViewTab.getTabAt(1).setText(getString(R.string.turnover_consume));
        mTendencyViewTab.getTabAt(2).setText(getString(R.string.turnover_income));
        // The 4sp indicator height is converted to pixels with the display's scaled density, for
        // example 12 px at a scaled density of 3.
        int tabLayout_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4,
                getResources().getDisplayMetrics());
        mTendencyViewTab.setSelectedTabIndicatorHeight(tabLayout_height);
        mTendencyViewTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_color_blue));
        UIHelper.setIndicator(this, mTendencyViewTab, 60, 60);
    }

    /**
     * 交易趋势图
     */
    private void showCurrentTendeycy() {
        // Nothing is drawn for an empty array, and an index other than 0, 1 or 2 matches no
        // branch.
        if (mTendencyDataArray == null || mTendencyDataArray.length == 0) return;
        if (mTendencyInddex == 0) {
            // The third argument is true when the digit level CountStats derives from the series
            // maximum is above 10000; the label, the unit "元", false and 1 are fixed per series.
            double digitLevel = CountStats.getDigitLevel(
                    CountStats.getMaxValue(mTendencyDataArray, "turnover"));
            mChartView.showChart(
                    EchartBean.getInstance().getCommChartJson(mTendencyDataArray, "turnover",
                            digitLevel > 10000, "营业额",
                            "元", false, 1));
        } else if (mTendencyInddex == 1) {
            double digitLevel = CountStats.getDigitLevel(
                    CountStats.getMaxValue(mTendencyDataArray, "cardPayMoney"));
            mChartView.showChart(
                    EchartBean.getInstance().getCommChartJson(mTendencyDataArray, "cardPayMoney",
                            digitLevel > 10000, "耗卡金额",
                            "元", false, 1));
        } else if (mTendencyInddex == 2) {
            double digitLevel = CountStats.getDigitLevel(
                    CountStats.getMaxValue(mTendencyDataArray, "rechargeCardMoney"));
            mChartView.showChart(
                    EchartBean.getInstance().getCommChartJson(mTendencyDataArray, "rechargeCardMoney",
                            digitLevel > 10000, "充卡金额",
                            "元", false, 1));
        }
    }

    protected void setListener() {
        report_fole_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTendencyViewTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the series index that showCurrentTendeycy
                // reads.
                mTendencyInddex = tab.getPosition();
                showCurrentTendeycy();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
