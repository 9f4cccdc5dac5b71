/*
 * Shows the order list as three swipeable tabs under a title bar that has a back button and a
 * filter entry. Each tab is an OrderChildFragment opened with a different order_status argument.
 * Filter values live in the OrderSearchManage singleton: initView clears them, the FilterDialog
 * edits them, and onFilterOkClick reads them back to toggle the iv_gou marker and posts a
 * FilterChangedEvent. The activity also listens on EventBus for OrderStatusEvent to switch tabs,
 * so the registration in initView has to be matched by the unregister in onDestroy. initData uses
 * views looked up in initView, so initView must run first.
 */
package com.dianping.kmm.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.entity.cashier.OrderSearchManage;
import com.dianping.kmm.fragment.cashier.OrderChildFragment;
import com.dianping.kmm.event.FilterChangedEvent;
import com.dianping.kmm.listener.FilterListener;
import com.dianping.kmm.event.OrderStatusEvent;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.views.FilterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单主目录
 */
public class OrderMainActivity extends KmmBaseActivity {

    /**
     * Anchor for the filter dropdown, which opens just below this bar.
     */
    private RelativeLayout order_title;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private OverAnalyseAdapter mAdapter;
    private LinearLayout ll_filter;
    private FilterDialog filterDialog;
    /**
     * Marker that is visible while any filter value is set and hidden when all are empty; only
     * onFilterOkClick changes it.
     */
    private ImageView iv_gou;



    @Override
    protected int initLayout() {
        return R.layout.activity_order_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initView() {
        // Without this registration onTabIndex never receives OrderStatusEvent.
        EventBus.getDefault().register(this);
        order_title = (RelativeLayout) findViewById(R.id.order_title);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        iv_gou = (ImageView) findViewById(R.id.iv_gou);
        // Resets the shared search state so filters from an earlier visit do not carry into the
        // new tabs or the marker.
        OrderSearchManage.getsInstance().clearAll();
    }


    @Override
    protected void setListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void initData() {
        mAdapter = new OverAnalyseAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current tab alive, so moving to a neighbouring tab
        // does not rebuild its fragment.
        mViewPager.setOffscreenPageLimit(1);
        // Tab labels come from the adapter's getPageTitle, so this call must follow setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        UIHelper.setIndicator(this, mTabLayout, 16, 16);
        ll_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Cancelling leaves the search state and the
                // marker as they were; only confirm reaches onFilterOkClick.
                filterDialog = new FilterDialog(OrderMainActivity.this, new FilterListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        onFilterOkClick();
                    }
                });
                filterDialog.showAsDropDown(order_title);//以View下左对齐
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Status 4 selects the third tab, the one created with order_status "4". Every other status,
     * including 1, falls back to the first tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabIndex(OrderStatusEvent orderStatusEvent) {
        // 实现tabhost高亮
        if (4 == orderStatusEvent.getStatus()) {
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 筛选框确认后触发的方法
     */
    public void onFilterOkClick() {
        String keyword = OrderSearchManage.getsInstance().getKeyword();//关键字查询
        Long beginDate = OrderSearchManage.getsInstance().getBegindate();//开始日期
        Long endDate = OrderSearchManage.getsInstance().getEnddate();//结束日期
        boolean isOrder = OrderSearchManage.getsInstance().isOrder();
        boolean isCard = OrderSearchManage.getsInstance().isCard();
        boolean isRecharge = OrderSearchManage.getsInstance().isRecharge();//是否是充值订单
        // The dates are unboxed by == 0, so the getters must return non-null Longs. A null keyword
        // counts as a set filter. For example, keyword "" with begin 0, end 0 and all three flags
        // false hides the marker, while setting only isCard shows it.
        if ("".equals(keyword) && beginDate == 0 && endDate == 0 && !isOrder && !isCard && !isRecharge) {
            iv_gou.setVisibility(View.GONE);
        } else {
            iv_gou.setVisibility(View.VISIBLE);
        }
        // Posted whatever the outcome, so listeners reload with the current search state even when
        // every filter was cleared.
        EventBus.getDefault().post(new FilterChangedEvent());
    }

    /**
     * Non-static so that it can read the activity's resources for the tab titles.
     */
    public class OverAnalyseAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        public OverAnalyseAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.order_titles);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Positions 0, 1 and 2 map to order_status "0", "1" and "4", and any other position
            // returns null. The order_titles array must therefore have no more than three entries.
            OrderChildFragment fragment = null;
            Bundle bundle = null;
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putString("order_status", "0");
                    fragment = OrderChildFragment.newInstance(bundle);
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putString("order_status", "1");
                    fragment = OrderChildFragment.newInstance(bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putString("order_status", "4");
                    fragment = OrderChildFragment.newInstance(bundle);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The tab count follows the length of the order_titles array, not the number of cases
            // in getItem.
            return titles.length;
        }
    }
}
