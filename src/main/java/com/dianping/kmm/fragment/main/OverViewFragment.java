/*
 * Home-screen fragment that shows a shop's business summary: three swipeable pages for today, this
 * week and this month, a line chart with three metric tabs, a row of module shortcuts, and shop
 * switching. initData creates an OverviewDataLoader with this fragment as its callback. loadData
 * fires four requests, and their results come back through onTodayData, onWeekData, onMonthData
 * and onChartData, which fill a page or the chart and end the spinner and pull-to-refresh.
 * onLoadError handles every failed request. initData and initEvents use the views found in
 * initView, so they rely on it having run first.
 */
package com.dianping.kmm.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.app.AppInfo;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.R;
import com.dianping.kmm.dialog.ConfirmDialog;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.apapter.CommonViewPageAdapter;
import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.appointment.activities.AppointIndexActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base_module.config.CountStats;
import com.dianping.kmm.base_module.config.PrefHelper;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.mapi.ServerConfig;
import com.dianping.kmm.manager.CacheManager;
import com.dianping.kmm.update.VersionChecker;
import com.dianping.kmm.loader.OverviewDataLoader;
import com.dianping.kmm.callback.AuthCallback;
import com.dianping.kmm.callback.ShopInfoChangeListener;
import com.dianping.kmm.entity.chart.EchartBean;
import com.dianping.kmm.event.RefreshEvent;
import com.dianping.kmm.listener.UpdateCallback;
import com.dianping.kmm.member.activities.AddMemberActivity;
import com.dianping.kmm.order.OrderMainActivity;
import com.dianping.kmm.report.activities.FullReportOverviewActivity;
import com.dianping.kmm.tiansx.ActivityBridge;
import com.dianping.kmm.utils.AppBarStateChangeListener;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.views.ChartLineView;
import com.dianping.kmm.views.TipPopupWindow;
import com.dianping.update.UpdateLauncher;
import com.dianping.update.core.UpdateManager;
import com.dianping.update.model.UpdateInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页营业概览
 */
public class
OverViewFragment extends KmmBaseFragment implements OnClickListener, ShopInfoChangeListener, TipPopupWindow.TipPopupListener, OverviewDataLoader.Callback {
    /** 门店名 */
    private TextView shopNameView;

    private SmartRefreshLayout swipeLayout;

    private AppBarLayout appBarLayout;

    /** head */
    private LinearLayout overviewHeadLayout;

    /**
     * Compact header row shown when the app bar collapses; it starts fully transparent and fades
     * in with the collapse offset.
     */
    private LinearLayout topHeadLayout;

    /** 开单 */
    private LinearLayout billingLayout;

    /**
     * Collapsed-header copy of the billing shortcut. It shares the click handling of billingLayout
     * and is only enabled near full collapse.
     */
    private ImageView topKaidanView;

    /** 充值 */
    private LinearLayout rechargeLayout;

    private ImageView topRechargeView;

    /** 开卡 */
    private LinearLayout opencardLayout;

    private ImageView topOpencardView;

    /** 订单 */
    private LinearLayout orderLayout;

    private ImageView topOrderView;

    /** 预约 */
    private LinearLayout appointLayout;

    private ImageView topAppointView;

    /** 绩效 */
    private LinearLayout performanceLayout;

    private ImageView topPerformanceView;

    /**
     * Exactly three pages in the order today, week, month. Index 0, 1 and 2 are used by the data
     * callbacks and by the page-change listener, so the order must stay in step with both.
     */
    private List<View> overviewPages;

    private PagerAdapter pagerAdapter;

    private ViewPager guideViewPager;

    private TabLayout timeTabLayout;

    private ImageView reportExpandImg;

    private TabLayout tendencyTabLayout;

    private ChartLineView chartView;

    private TipPopupWindow tipPopup;

    private RelativeLayout titleLayout;

    /**
     * Created in initData, so loadData, page changes and shop changes all depend on initData
     * having run.
     */
    OverviewDataLoader overviewLoader;

    /**
     * Rows of the last chart response, or null before one arrives. Read by updateChart and by the
     * full-screen click, which sends them on.
     */
    DPObject[] chartData;

    /** 图表标签 */
    int chartIndex = 0;

    /**
     * Reset at the start of each loadData round and set by the first error. Several failing
     * requests in one round therefore show a single toast.
     */
    private boolean toastShown = false;

    /**
     * Set by the pull-to-refresh listener and cleared in stopRefresh. It stops a second pull from
     * starting overlapping loads.
     */
    protected boolean refreshing = false;

    LayoutInflater inflater = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main_overview;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all requests go through overviewLoader.
        return null;
    }

    @Override
    protected void initView(View view) {
        inflater = LayoutInflater.from(getActivity());

        // AppBar
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);

        titleLayout = (RelativeLayout) view.findViewById(R.id.title);
        // 当前门店名
        shopNameView = (TextView) view.findViewById(R.id.shop_name);
        // Initial shop name from the current shop info; onShopChanged replaces it later.
        shopNameView.setText(ShopInfoHelp.getInstance().getShopInfo().getShopName());

        // 刷新
        swipeLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Only pull-down refresh is used; load-more is switched off.
        swipeLayout.setEnableLoadMore(false);

        // 头部文字布局
        overviewHeadLayout = (LinearLayout) view.findViewById(R.id.overview_head_ll);
        topHeadLayout = (LinearLayout) view.findViewById(R.id.top_head_ll);
        // 开单
        billingLayout = (LinearLayout) view.findViewById(R.id.billing_ll);
        topKaidanView = (ImageView) view.findViewById(R.id.top_kaidan);

        // 充值
        rechargeLayout = (LinearLayout) view.findViewById(R.id.recharge_ll);
        topRechargeView = (ImageView) view.findViewById(R.id.top_recharge);
        // 开卡
        opencardLayout = (LinearLayout) view.findViewById(R.id.opencard_ll);
        topOpencardView = (ImageView) view.findViewById(R.id.top_opencard);
        // 订单
        orderLayout = (LinearLayout) view.findViewById(R.id.order_ll);
        topOrderView = (ImageView) view.findViewById(R.id.top_order);
        // 预约
        appointLayout = (LinearLayout) view.findViewById(R.id.appoint_ll);
        topAppointView = (ImageView) view.findViewById(R.id.top_appoint);
        // 绩效
        performanceLayout = (LinearLayout) view.findViewById(R.id.performance_ll);
        topPerformanceView = (ImageView) view.findViewById(R.id.top_performance);

        // 当前营业概览

        overviewPages = new ArrayList<>(3);
        // All three pages come from one layout, so they share view ids. fillOverview and
        // bindTipListeners must therefore search within a given page, never the whole fragment.
        View todayPage = inflater.inflate(R.layout.item_main_overview, null);
        View weekPage = inflater.inflate(R.layout.item_main_overview, null);
        View lastMonthPage = inflater.inflate(R.layout.item_main_overview, null);
        overviewPages.add(todayPage);
        overviewPages.add(weekPage);
        overviewPages.add(lastMonthPage);
        bindTipListeners(todayPage);
        bindTipListeners(weekPage);
        bindTipListeners(lastMonthPage);

        // 当前营业概览
        guideViewPager = (ViewPager) view.findViewById(R.id.guide_viewPager);

        // 今天 本周 本月
        timeTabLayout = (TabLayout) view.findViewById(R.id.guideview_tab_layout);
        // Tabs are created here with today selected. initData renames them again after linking the
        // pager.
        timeTabLayout.addTab(timeTabLayout.newTab().setText(activity.getString(R.string.time_today)), true);
        timeTabLayout.addTab(timeTabLayout.newTab().setText(activity.getString(R.string.time_week)), false);
        timeTabLayout.addTab(timeTabLayout.newTab().setText(activity.getString(R.string.time_month)), false);

        // 全屏
        reportExpandImg = (ImageView) view.findViewById(R.id.report_expand_img);

        // 图表标签
        tendencyTabLayout = (TabLayout) view.findViewById(R.id.tendency_tab_layout);
        tendencyTabLayout.addTab(tendencyTabLayout.newTab().setText(activity.getString(R.string.turnover)), true);
        tendencyTabLayout.addTab(tendencyTabLayout.newTab().setText(activity.getString(R.string.turnover_consume)), false);
        tendencyTabLayout.addTab(tendencyTabLayout.newTab().setText(activity.getString(R.string.turnover_income)), false);

        // 图表
        chartView = (ChartLineView) view.findViewById(R.id.chartView);

        // The chart starts empty until onChartData supplies rows.
        clearChart();

    }

    @Override
    protected void initData() {
        // 初始化今天，本周，本月
        pagerAdapter = new CommonViewPageAdapter(overviewPages);
        guideViewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the labels must
        // be set again in the following lines.
        timeTabLayout.setupWithViewPager(guideViewPager);
        timeTabLayout.getTabAt(0).setText(activity.getString(R.string.time_today));
        timeTabLayout.getTabAt(1).setText(activity.getString(R.string.time_week));
        timeTabLayout.getTabAt(2).setText(activity.getString(R.string.time_month));
        UIHelper.setIndicator(getActivity(), timeTabLayout, 16, 16);

        // 初始化图表标签
        tendencyTabLayout.getTabAt(0).setText(activity.getString(R.string.turnover));
        tendencyTabLayout.getTabAt(1).setText(activity.getString(R.string.turnover_consume));
        tendencyTabLayout.getTabAt(2).setText(activity.getString(R.string.turnover_income));

        UIHelper.setIndicator(getActivity(), tendencyTabLayout, 16, 16);

        // 创建加载器
        overviewLoader = new OverviewDataLoader(this);

        // 加载数据
        showLoading();

        // The update check runs once per initData, separately from the data loads.
        checkUpdate();

        setupAppBarListener();

        // loadData is last so that the loader, spinner and app-bar listener are ready before any
        // response can arrive.
        loadData();
    }

    /**
     * Requests the account's permissions. On success the whole refreshable overview is shown only
     * if permission code "1" is granted, and hidden otherwise. On failure the server message is
     * shown as a toast.
     */
    private void checkAuthorization() {

        CacheManager.getInstance().requestAuthority(getActivity(), new AuthCallback() {

            @Override
            public void onSuccess(DPObject result) {
                if (UIHelper.authorization("1")) {
                    swipeLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.show(getActivity(), msg);
            }
        });

    }

    /**
     * Used by initData, pull-to-refresh and shop changes. It issues all four loads and then
     * rechecks permission, so a shop change also updates whether the overview is visible.
     */
    protected void loadData() {
        toastShown = false;

        // new data request
        overviewLoader.loadToday();
        overviewLoader.loadWeek();
        overviewLoader.loadMonth();
        overviewLoader.loadChart();

        checkAuthorization();

    }

    /**
     * Links the app bar's collapse offset to the two headers: the large header fades out and the
     * compact row fades in, with the title hidden past a threshold.
     */
    private void setupAppBarListener() {
        // 头部View透明
        topHeadLayout.setAlpha(0F);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    Log.d("STATE", "展开状态");
                } else if (state == State.COLLAPSED) {
                    Log.d("STATE", "折叠状态");
                } else {
                    Log.d("STATE", "中间状态");
                }
            }

            @Override
            public void onOffsetChanged(State state, float index) {
                // Example: index 0.3 gives the large header alpha 0.7, hides the title, shows the
                // compact row at alpha 0.3 and leaves its icons disabled. Index 0.1 shows the
                // title and keeps the compact row invisible.
                float alpha = 1 - index;
                Log.d("STATE", "index" + index + "--" + alpha);
                // 原头部View渐变消失
                overviewHeadLayout.setAlpha(alpha);

                // title 索引大于一定阀值切换头部图标
                if (index > 0.2) {
                    titleLayout.setVisibility(View.GONE);
                    topHeadLayout.setAlpha(index);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    topHeadLayout.setAlpha(0);
                }

                // 临界值0.9以上时顶部图标可点击
                if (index >= 0.9) {
                    // All top icons are enabled here only at 0.9 or more, so half-hidden icons
                    // cannot be tapped.
                    topKaidanView.setEnabled(true);
                    topOrderView.setEnabled(true);
                    topOpencardView.setEnabled(true);
                    topRechargeView.setEnabled(true);
                    topAppointView.setEnabled(true);
                    topPerformanceView.setEnabled(true);
                } else {
                    topKaidanView.setEnabled(false);
                    topOrderView.setEnabled(false);
                    topOpencardView.setEnabled(false);
                    topRechargeView.setEnabled(false);
                    topAppointView.setEnabled(false);
                    topPerformanceView.setEnabled(false);
                }

            }

        });

    }

    @Override
    protected void initEvents() {

        // 刷新
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                if (!refreshing) {
                    refreshing = true;
                    loadData();
                }
            }
        });

        // 每日营业
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting a page reloads only that period; position follows the order of
                // overviewPages.
                switch (position) {
                    case 0:
                        overviewLoader.loadToday();

                        break;
                    case 1:
                        overviewLoader.loadWeek();

                        break;
                    case 2:
                        overviewLoader.loadMonth();
                        break;
                    default:
                        break;
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 营业状况图表标签切换
        tendencyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The index is stored even when there is no data yet, so a later onChartData draws
                // the metric the user picked.
                chartIndex = tab.getPosition(); // 更新当前图标索引

                if (null == chartData || chartData.length == 0) { // 处理没有数据的情况
                    reportExpandImg.setVisibility(View.GONE);
                    clearChart();
                    return;
                }

                updateChart();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        // 图表全屏模式
        reportExpandImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast works because the list returned by Arrays.asList is serializable. The
                // receiving screen gets the same metric index through "chartindex".
                Intent intent = new Intent(activity, FullReportOverviewActivity.class);
                intent.putExtra("chartindex", chartIndex);

                intent.putExtra("chartData", (Serializable) Arrays.asList(chartData));
                activity.startActivity(intent);

            }
        });

        // 门店切换
        shopNameView.setOnClickListener(this);

        // 开单
        billingLayout.setOnClickListener(this);
        // 充值
        rechargeLayout.setOnClickListener(this);

        // 开卡
        opencardLayout.setOnClickListener(this);
        // Each compact-header icon uses the same listener as its large counterpart. onClick maps
        // both ids to one module.
        topKaidanView.setOnClickListener(this);
        topRechargeView.setOnClickListener(this);

        topOpencardView.setOnClickListener(this);
        // 订单
        orderLayout.setOnClickListener(this);
        topOrderView.setOnClickListener(this);

        // 预约
        appointLayout.setOnClickListener(this);
        topAppointView.setOnClickListener(this);
        // 绩效
        performanceLayout.setOnClickListener(this);
        topPerformanceView.setOnClickListener(this);

    }

    /*
     * 今天数据
     */
    @Override
    public void onTodayData(MApiResponse data) {
        // The response body is cast to DPObject, and its "data" object fills page 0. onWeekData
        // and onMonthData do the same for pages 1 and 2.
        DPObject result = (DPObject) data.result();
        fillOverview(overviewPages.get(0), result.getObject("data"));

    }

    /*
     * 本周数据
     */
    @Override
    public void onWeekData(MApiResponse data) {
        DPObject result = (DPObject) data.result();
        fillOverview(overviewPages.get(1), result.getObject("data"));
    }

    /*
     * 本月数据
     */

    @Override
    public void onMonthData(MApiResponse data) {
        DPObject result = (DPObject) data.result();
        fillOverview(overviewPages.get(2), result.getObject("data"));
    }

    /**
     * Writes one period's figures into a page. Whichever response arrives first ends the loading
     * spinner and the refresh animation.
     */
    private void fillOverview(View page, DPObject data) {
        dismissLoading();
        stopRefresh();

        TextView turnover = (TextView) page.findViewById(R.id.turnover);
        TextView consume = (TextView) page.findViewById(R.id.turnover_consume);
        TextView income = (TextView) page.findViewById(R.id.turnover_income);

        TextView order = (TextView) page.findViewById(R.id.order_count);
        TextView counter = (TextView) page.findViewById(R.id.server_count);

        TextView dot = (TextView) page.findViewById(R.id.dot);

        String turnoverStr = data.getString("turnover");
        // Turnover strings longer than 9 characters drop from 52sp to 45sp to fit. For example,
        // "1234567.89" (10 characters) gets 45sp, while "12345.67" gets 52sp.
        if (!TextUtils.isEmpty(turnoverStr) && turnoverStr.length() > 9) {
            turnover.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
        } else {
            turnover.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
        }
        // The decimal part goes into a separate view. "12345.67" shows "12345" and ".67". Without
        // a dot the decimal view becomes INVISIBLE rather than GONE, so it keeps its space.
        if (turnoverStr != null && turnoverStr.contains(".")) {
            dot.setVisibility(View.VISIBLE);
            String[] nums = turnoverStr.split("\\.");
            turnover.setText(nums[0]);
            dot.setText("." + nums[1]);
        } else {
            dot.setVisibility(View.INVISIBLE);
            turnover.setText(turnoverStr);
        }

        consume.setText(data.getString("cardPayMoney"));
        income.setText(data.getString("rechargeCardMoney"));

        // Order and client counts are read as ints and shown as plain numbers.
        order.setText(String.valueOf(data.getInt("orderCount")));
        counter.setText(String.valueOf(data.getInt("clientCount")));

    }

    /*
     * 图表数据
     */
    @Override
    public void onChartData(MApiResponse data) {
        // Stores the "detailList" rows of the chart response and redraws using the tab currently
        // selected.
        dismissLoading();
        stopRefresh();

        DPObject result = (DPObject) data.result();

        DPObject chart = result.getObject("data");
        chartData = chart.getArray("detailList");

        updateChart();

    }

    /**
     * Called for a failure of any of the four requests. It shows a centred long toast once per
     * round, using the server message or a generic hint when the message is empty.
     */
    @Override
    public void onLoadError(int statusCode, String errorMessage) {

        if (!toastShown) {
            Toast toast = new Toast(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.toast_screen_center, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            if (TextUtils.isEmpty(errorMessage)) {
                textView.setText(R.string.error_view_hint);
            } else {
                textView.setText(errorMessage);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
            toastShown = true;
        }

        // 处理图表没有数据的情况
        clearChart();

        // When the session has expired, or on status 1001, the host activity is finished. The
        // spinner and refresh are only stopped when the screen stays open.
        boolean shouldFinish = false;

        // 处理登录失效的情况
        if ((ApiClient.getInstance().isLoginExpired(statusCode) || statusCode == 1001)
                && getActivity() != null) {
            getActivity().finish();
            shouldFinish = true;
        }

        if (!shouldFinish) {
            dismissLoading();
            stopRefresh();
        }

    }

    /**
     * 图表更新
     */
    private void updateChart() {
        // Each tab index picks one field from the rows: 0 turnover, 1 cardPayMoney, 2
        // rechargeCardMoney. The chart JSON is built with a flag that is true when the field's
        // total exceeds 10000. For example, rows of 4000, 5000 and 2000 sum to 11000, so the flag
        // is true. The expand icon shows only when rows exist.
        if (null == chartData || chartData.length == 0) {
            reportExpandImg.setVisibility(View.GONE);
            return;
        }
        if (chartIndex == 0) {
            double sum = CountStats.sum(CountStats.getValues(chartData, "turnover"));
            chartView
                    .setChartJson(EchartBean.getInstance().getCommChartJson(chartData, "turnover", sum > 10000, "营业额", "元",
                            false, 1));
        } else if (chartIndex == 1) {
            double sum = CountStats.sum(CountStats.getValues(chartData, "cardPayMoney"));
            chartView
                    .setChartJson(EchartBean.getInstance().getCommChartJson(chartData, "cardPayMoney", sum > 10000, "耗卡金额",
                            "元", false, 1));
        } else if (chartIndex == 2) {
            double sum = CountStats.sum(CountStats.getValues(chartData, "rechargeCardMoney"));
            chartView
                    .setChartJson(EchartBean.getInstance().getCommChartJson(chartData, "rechargeCardMoney", sum > 10000, "充卡金额",
                            "元", false, 1));
        }

        reportExpandImg.setVisibility(View.VISIBLE);
    }

    /**
     * 清空图表
     */
    private void clearChart() {
        // Passing null empties the chart view; chartData is left unchanged.
        chartView.setChartJson(null);
    }

    /**
     * 结束刷新
     */
    private void stopRefresh() {
        // Clears the refresh guard and ends the pull-to-refresh animation. It is called from every
        // response path and from non-fatal errors.
        refreshing = false;
        swipeLayout.finishRefresh();
    }

    // 后面是提示语
    private void bindTipListeners(View v2) {
        View v1 = v2.findViewById(R.id.turnover_key_layout);
        final View a = v2.findViewById(R.id.turnover_key_tip);
        v1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionY = UIHelper.getPositionY(a);
                String str = getResources().getString(R.string.tip_turnover);
                UIHelper.showTipMsg(activity, a, positionY, str);
            }
        });

        View v3 = v2.findViewById(R.id.gray_key_layout);
        final View v4 = v2.findViewById(R.id.consume_key_tip);
        v3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionY = UIHelper.getPositionY(v4);
                String str = getResources().getString(R.string.tip_overview_card_consume);
                UIHelper.showTipMsg(activity, v4, positionY, str);
            }
        });

        View v5 = v2.findViewById(R.id.gray_key_layout2);
        final View v6 = v2.findViewById(R.id.gray_key_income);
        v5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionY = UIHelper.getPositionY(v6);
                String str = KmmApplication.getInstance2().getResources().getString(R.string.tip_overview_income);
                UIHelper.showTipMsg(activity, v6, positionY, str);
            }
        });

        View v7 = v2.findViewById(R.id.gray_key_layout4);
        final View v8 = v2.findViewById(R.id.gray_key_servercount);
        v7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionY = UIHelper.getPositionY(v8);
                String str = KmmApplication.getInstance2().getResources().getString(R.string.tip_server_count);
                UIHelper.showTipMsg(activity, v8, positionY, str);
            }
        });

        View v9 = v2.findViewById(R.id.gray_key_layout3);
        final View v10 = v2.findViewById(R.id.tip_server_ordre);
        v9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionY = UIHelper.getPositionY(v10);
                String str = KmmApplication.getInstance2().getResources().getString(R.string.tip_server_ordre);
                UIHelper.showTipMsg(activity, v10, positionY, str);
            }
        });
    }

    /**
     * Asks for the latest version and prompts only when the returned versionCode is greater than
     * the installed one. On error, whatever VersionChecker.getUpdateInfo() returns is handed to
     * handleUpdate without that comparison.
     */
    private void checkUpdate() {
        VersionChecker versionChecker = new VersionChecker();
        versionChecker.check(getActivity(), new UpdateCallback() {

            @Override
            public void onResult(UpdateInfo updateVersionInfo) {
                if (null != updateVersionInfo && updateVersionInfo.versionCode > AppInfo.getVersionCode()) {
                    handleUpdate(updateVersionInfo);

                }

            }

            @Override
            public void onError(int status, String info) {
                UpdateInfo xupdate = VersionChecker.getUpdateInfo();
                if (null != xupdate) {
                    handleUpdate(xupdate);
                }
            }

        });

    }

    /**
     * Limits update prompts to one per hour using the stored time of the last prompt. Example: a
     * prompt 30 minutes ago gives 1,800,000 ms, below 3,600,000, so nothing is shown. The time is
     * stored only when a prompt is launched.
     */
    private void handleUpdate(UpdateInfo updateVersionInfo) {
        long updateTime = PrefHelper.getLong(KmmApplication.getInstance2(), PrefHelper.KEY_LAST_UPDATE_TIME);
        long now = System.currentTimeMillis();
        if (now - updateTime >= 60 * 60 * 1000) { // 每小时最多提示一次
            UpdateManager.getInstance().setUpdateInfo(updateVersionInfo);
            UpdateLauncher.launch(activity, true);
            // 记录更新时间
            PrefHelper.putLong(KmmApplication.getInstance2(), PrefHelper.KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
        }
    }

    /**
     * Shows the new shop name, posts a RefreshEvent with an empty string for other subscribers,
     * and reloads all figures and permissions for the new shop.
     */
    @Override
    public void onShopChanged(ShopInfo shopInfo) {
        shopNameView.setText(shopInfo.getShopName());
        // 通知刷新
        EventBus.getDefault().post(new RefreshEvent(""));
        loadData();
    }

    private void showShopPopup() {
        // A new popup is created on each tap, with this fragment as its listener. The field keeps
        // the latest one so onDestroy can dismiss it.
        tipPopup = new TipPopupWindow(this);
        if (!tipPopup.isShowing()) {
            tipPopup.showAsDropDown(shopNameView);
        }
    }

    /**
     * Dismisses the last shop popup, if any, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The window is dismissed and the reference dropped.
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    /**
     * Each module has a large-header id and a compact-header id mapped to the same operation code.
     * That code also serves as the permission code checked in handleModuleClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_kaidan:
            case R.id.billing_ll: // 开单
                handleModuleClick(2);
                break;
            case R.id.top_order:
            case R.id.order_ll: // 订单
                handleModuleClick(4);
                break;
            case R.id.top_opencard:
            case R.id.opencard_ll: // 开卡
                handleModuleClick(7);
                break;
            case R.id.top_recharge:
            case R.id.recharge_ll: // 充值
                handleModuleClick(8);
                break;
            case R.id.top_appoint:
            case R.id.appoint_ll: // 预约
                handleModuleClick(10);
                break;
            case R.id.top_performance:
            case R.id.performance_ll: // 绩效
                handleModuleClick(11);
                break;
            case R.id.shop_name: // 店铺切换
                showShopPopup();
                break;

            default:
                break;
        }
    }

    private void handleModuleClick(int operation) {
        // The operation number becomes the permission string, so 8 is checked as "8". Without the
        // permission a dialog is shown and nothing opens.
        if (UIHelper.authorization(operation + "")) {
            navigateModule(operation);
        } else {
            showNoAuthority();
        }
    }

    /**
     * Opens the screen for an operation code. Codes not listed here do nothing.
     */
    private void navigateModule(int operation) {
        switch (operation) {
            case 2:
                Intent intent = new Intent(activity, ItemSelectActivity.class);
                // Opens item selection for billing with "record_ordre" set to 0.
                intent.putExtra("record_ordre", 0);
                activity.startActivity(intent);
                break;
            case 4:// 订单
                intent = new Intent(activity, OrderMainActivity.class);
                activity.startActivity(intent);
                break;
            case 7: // 开卡
                Intent i = new Intent(getActivity(), AddMemberActivity.class);
                i.putExtra("type", AddMemberActivity.OPEN_CARD);
                startActivity(i);
                break;
            case 8: // 充值，打开网页
                intent = new Intent(activity, ActivityBridge.class);
                // Recharge is a web page, loaded through the bridge activity from the server base
                // URL plus "/recharge".
                intent.putExtra("url", ServerConfig.getBaseUrl() + "/recharge");
                activity.startActivity(intent);
                break;
            case 10: // 预约，根据帐号类型跳转原生或Picasso页面
                openAppointIndex();

                break;
            case 11: // 绩效
                // Account type 1 opens the boss performance summary. Any other type opens the
                // employee summary with the current user's employee ID appended to the link.
                boolean isBoss = UserLoginHelp.getInstance().getCurrentUseInfo().getUserAccountType() == 1; // 主帐号为老板帐号
                if (isBoss) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("kemanman://playpicasso?url=KMMPicassoJS/src/Performance/KMMPerformanceSummaryBoss-bundle.js"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("kemanman://playpicasso?url=KMMPicassoJS/src/Performance/KMMPerformanceSummaryEmployee-bundle.js&employeeID="
                                    + UserLoginHelp.getInstance().getCurrentUseInfo().getEmployeeID()));
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Modal notice shown when the account lacks permission for the tapped module.
     */
    private void showNoAuthority() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(R.string.no_authority);
        dialog.setButtonText(R.string.ok_button);
        dialog.setButtonTextColor(getResources().getColor(R.color.blue));
        dialog.show();
    }

    /**
     * Account type 1 opens the native appointment screen; any other type opens the appointment
     * list through the app's own kemanman link.
     */
    private void openAppointIndex() {
        boolean isBoss = UserLoginHelp.getInstance().getCurrentUseInfo().getUserAccountType() == 1; // 主帐号为老板帐号
        if (isBoss) {
            Intent intent = new Intent(activity, AppointIndexActivity.class);
            startActivity(intent);
        } else {
            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("kemanman://playpicasso?url=KMMPicassoJS/src/Reserve/KMMMyAppointmentList-bundle.js"));
            activity.startActivity(intent1);
        }
    }
}
