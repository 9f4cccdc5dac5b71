/*
 * Shows appointments for three consecutive days, one tab per day, with a count on each tab, a
 * to-do banner and a total in the title. mDateList holds the day-start time for each tab and
 * mIndex the selected tab. Picking a tab or a date updates the AppointContent view and calls
 * fetchCount. fetchCount asks the presenter for the whole three-day window, and the presenter
 * reports back through showList. EventBus events registered in initView and dropped in onDestroy
 * keep the counts and the content in step with changes made elsewhere.
 */
package com.dianping.kmm.appointment.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.contract.AppointView;
import com.dianping.kmm.appointment.entity.AppointChangedEvent;
import com.dianping.kmm.appointment.entity.AppointDateFilter;
import com.dianping.kmm.appointment.entity.AppointReloadEvent;
import com.dianping.kmm.appointment.entity.AppointSlot;
import com.dianping.kmm.appointment.entity.TabCountEvent;
import com.dianping.kmm.appointment.view.AppointContent;
import com.dianping.kmm.appointment.presenter.AppointPresenter;
import com.dianping.kmm.listener.DateSelectCallback;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.utils.DatePickerUtils;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.widget.view.GAUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointIndexActivity extends KmmBaseActivity
        implements View.OnClickListener, AppointView {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private boolean mFirstShowTab = true;
    AppointContent mContent;
    AppointPresenter mPresent;
    private ViewGroup mTodoLayout;
    private TextView todoCountTxt;
    private View mBack, timeChoose;
    private TextView totalTxt;
    private ImageView btnAdd;
    /**
     * Day-start times in milliseconds for tabs 0, 1 and 2, in tab order. Every date lookup indexes
     * this list by tab position, so it must always hold exactly three entries.
     */
    private List<Long> mDateList = new ArrayList<>();
    /**
     * Position of the selected tab. chooseTime and the TabCountEvent handler read it to decide
     * which tab a new date or count belongs to.
     */
    private int mIndex = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_appoint_main;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only run
        // while the activity exists.
        EventBus.getDefault().register(this);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mContent = (AppointContent) findViewById(R.id.content);
        mTabLayout.setupWithViewPager(mViewPager);
        todoCountTxt = (TextView) findViewById(R.id.count_txt);
        mTodoLayout = (ViewGroup) findViewById(R.id.appoint_index_todo);
        totalTxt = (TextView) findViewById(R.id.title_txt);
        btnAdd = (ImageView) findViewById(R.id.add_btn);
        mBack = findViewById(R.id.back);
        timeChoose = findViewById(R.id.time_choose);
        initTab();
        // Filled after initTab with today, tomorrow and the day after, matching the tab labels. It
        // must be filled before showDate reads index 0 and before initData calls fetchCount.
        mDateList.add(DateUtil.dayStart(0));
        mDateList.add(DateUtil.dayStart(1));
        mDateList.add(DateUtil.dayStart(2));
        mContent.showDate(mDateList.get(0), this);
    }

    @Override
    protected void setListener() {
        btnAdd.setOnClickListener(this);
        timeChoose.setOnClickListener(this);
        mTodoLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter is created here rather than through createPresenter, and fetchCount
        // dereferences it. Any count refresh therefore depends on this having run first.
        mPresent = new AppointPresenter();
        fetchCount();
    }

    @Override
    public String getPageName() {
        return GAPageHelper.pageNames[1];
    }

    @Override
    protected void onNewGAPager(GAUserInfo ga) {
        // The helper builds the base page info, and the module and page fields are then taken from
        // fixed positions of the shared pageNames array.
        ga = new GAPageHelper().buildPageInfo(ga);
        String[] pageNames = GAPageHelper.pageNames;
        ga.params.put("moduleId", pageNames[3]);
        ga.params.put("moduleName", pageNames[4]);
        ga.params.put("pageId", pageNames[0]);
        ga.params.put("pageName", pageNames[2]);
        super.onNewGAPager(ga);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Adds three tabs with a custom day/week layout and the default labels for today, tomorrow and
     * the day after. It also wires tab selection to reload the content and the counts.
     */
    private void initTab() {
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.appoint_tab_item);
            TextView day = (TextView) tab.getCustomView().findViewById(R.id.text_day);
            TextView week = (TextView) tab.getCustomView().findViewById(R.id.text_week);
            if (i == 0) {
                // The first tab's custom view is marked selected by hand so that its look matches
                // the tab the layout starts on.
                tab.getCustomView().setSelected(true);
                day.setText("今天");
                week.setText(DateUtil.dayWeek(0));
            } else if (i == 1) {
                day.setText("明天");
                week.setText(DateUtil.dayWeek(1));
            } else {
                day.setText("后天");
                week.setText(DateUtil.dayWeek(2));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before anything else so that later date picks and count events target
                // this tab.
                mIndex = tab.getPosition();
                mContent.showDate(mDateList.get(tab.getPosition()), AppointIndexActivity.this);
                // fetchCount always queries from mDateList[0] over three days, so switching tabs
                // refreshes the counts of all three tabs, not only the new one.
                fetchCount();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_btn:
                // The extra "type" is true only when the current account type equals 1.
                boolean isAppoint = 1 == UserLoginHelp.getInstance().getCurrentUseInfo().getUserAccountType();
                Intent it1 = new Intent(this, AddAppointmentActivity.class);
                it1.putExtra("type", isAppoint);
                this.startActivity(it1);
                break;
            case R.id.time_choose:
                chooseTime();
                break;
            case R.id.appoint_index_todo:
                // Opens the pending-list screen through a VIEW intent on a custom-scheme URI
                // instead of an explicit activity class.
                Intent it = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("kemanman://playpicasso?url=KMMPicassoJS/src/Reserve/KMMReservedList-bundle.js"));
                startActivity(it);
                break;
        }
    }

    /**
     * Shows a date picker bounded by the fixed first day set on c and by now plus 100 × 365 days,
     * starting at the current time. The chosen date is applied to the selected tab, and the other
     * two tabs are re-dated so that the three stay consecutive.
     */
    private void chooseTime() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.YEAR, 2010);
        c.set(java.util.Calendar.MONTH, 0);
        c.set(java.util.Calendar.DATE, 1);

        DatePickerUtils.showPicker(this, c.getTimeInMillis(), System
                .currentTimeMillis()
                + 1000l * 60 * 60 * 24 * 365 * 100, System.currentTimeMillis(), new DateSelectCallback() {

            @Override
            public void onDateSelected(long time) {
                // The picked time goes to the selected tab. The branches below then move the other
                // two tabs in steps of 86,400,000 ms around it. For example, with mIndex 1 and a
                // pick P, tab 0 becomes P − 86,400,000 and tab 2 becomes P + 86,400,000.
                mDateList.set(mIndex, time);
                TabLayout.Tab tab = mTabLayout.getTabAt(mIndex);
                showTab(time, tab);
                if (mIndex == 0) {
                    mDateList.set(1, time + 1000l * 60 * 60 * 24);
                    TabLayout.Tab tab1 = mTabLayout.getTabAt(1);
                    showTab(time + 1000l * 60 * 60 * 24, tab1);
                    mDateList.set(2, time + 1000l * 60 * 60 * 24 * 2);
                    TabLayout.Tab tab2 = mTabLayout.getTabAt(2);
                    showTab(time + 1000l * 60 * 60 * 24 * 2, tab2);
                } else if (mIndex == 1) {
                    mDateList.set(0, time - 1000l * 60 * 60 * 24);
                    TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
                    showTab(time - 1000l * 60 * 60 * 24, tab1);
                    mDateList.set(2, time + 1000l * 60 * 60 * 24);
                    TabLayout.Tab tab2 = mTabLayout.getTabAt(2);
                    showTab(time + 1000l * 60 * 60 * 24, tab2);
                } else if (mIndex == 2) {
                    mDateList.set(0, time - 1000l * 60 * 60 * 24 * 2);
                    TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
                    showTab(time - 1000l * 60 * 60 * 24 * 2, tab1);
                    mDateList.set(1, time - 1000l * 60 * 60 * 24);
                    TabLayout.Tab tab2 = mTabLayout.getTabAt(1);
                    showTab(time - 1000l * 60 * 60 * 24, tab2);
                }
                // The content view is moved to the picked date. The counts are then refetched
                // because mDateList[0], the start of the count window, may have changed.
                AppointDateFilter filter = new AppointDateFilter();
                filter.setDate(time);
                mContent.onDateSelected(filter);
                fetchCount();
            }
        }, false);
    }

    @Override
    public void showList(List<AppointSlot> slots, int totalCount, int todoCount) {

        boolean flag1 = false, flag2 = false, flag3 = false;
        if (slots != null && slots.size() > 0) {
            for (AppointSlot slot : slots) {
                // The boundary is the day start plus 24 h − 1 ms. For example, with day 0 starting
                // at T, a slot at T + 10 h goes to tab 0, and one at T + 30 h fails this test and
                // goes to tab 1. Anything later than day 1 goes to tab 2.
                if (slot.getTime() < mDateList.get(0) + 1000l * 60 * 60 * 24 - 1) {
                    TextView countTxt = (TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.count);
                    setTabCount(countTxt,slot.getCount());
                    flag1 = true;
                } else if (slot.getTime() < mDateList.get(1) + 1000l * 60 * 60 * 24 - 1) {
                    TextView countTxt = (TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.count);
                    setTabCount(countTxt,slot.getCount());
                    flag2 = true;
                } else {
                    TextView countTxt = (TextView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.count);
                    setTabCount(countTxt,slot.getCount());
                    flag3 = true;
                }
            }
        }
        // Tabs with no slot are set to 0 explicitly; otherwise they would keep the counts from an
        // earlier date window.
        if (!flag1) {
            TextView countTxt = (TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.count);
            setTabCount(countTxt,0);
        }
        if (!flag2) {
            TextView countTxt = (TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.count);
            setTabCount(countTxt,0);
        }
        if (!flag3) {
            TextView countTxt = (TextView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.count);
            setTabCount(countTxt,0);
        }
        // The banner is hidden when there are no to-do items, and it formats the count into a
        // string resource when there are.
        if (todoCount > 0) {
            mTodoLayout.setVisibility(View.VISIBLE);
            todoCountTxt.setText(String.format(getResources().getString(R.string.appoint_todo_count), todoCount));
        } else {
            mTodoLayout.setVisibility(View.GONE);
        }
        totalTxt.setText(String.format(getResources().getString(R.string.appoint_all_count), totalCount));
    }

    @Override
    public void showError(int code, String msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabCountEvent event) {
        // The event carries no tab index, so the count is written to whichever tab is selected at
        // the time it arrives.
        TextView countTxt = (TextView) mTabLayout.getTabAt(mIndex).getCustomView().findViewById(R.id.count);
        setTabCount(countTxt,event.getCount());
    }

    /**
     * Counts above 99 are capped as "99+" in a smaller 11sp font so the text fits the tab. For
     * example, 120 shows "99+", while 42 shows "42" at 15sp.
     */
    private void setTabCount(TextView countTxt, int count) {
        if (count > 99) {
            countTxt.setText("99+");
            countTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        } else {
            countTxt.setText(String.valueOf(count));
            countTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppointChangedEvent event) {
        // An appointment change affects both the tab counts and the listed slots, so both are
        // reloaded.
        fetchCount();
        mContent.loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppointReloadEvent event) {
        mContent.scrollToNow();
    }

    /**
     * The day label is today, tomorrow or the day after when time falls inside that day's 24-hour
     * range from DateUtil.dayStart; otherwise it is a month-day label. The week label is always
     * recomputed from time.
     */
    private void showTab(long time, TabLayout.Tab tab) {
        TextView day = (TextView) tab.getCustomView().findViewById(R.id.text_day);
        TextView week = (TextView) tab.getCustomView().findViewById(R.id.text_week);
        boolean isday = time >= DateUtil.dayStart(0) && time < (DateUtil.dayStart(0) + 1000l * 60 * 60 * 24);
        if (isday)
            day.setText("今天");
        else {
            boolean isTomorrow = time >= DateUtil.dayStart(1) && time < (DateUtil.dayStart(1) + 1000l * 60 * 60 * 24);
            if (isTomorrow)
                day.setText("明天");
            else {
                boolean isAfter = time >= DateUtil.dayStart(2) && time < (DateUtil.dayStart(2) + 1000l * 60 * 60 * 24);
                if (isAfter)
                    day.setText("后天");
                else {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(time);
                    // Calendar.MONTH counts from 0, so 1 is added to show the usual month number
                    // before the day.
                    day.setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
        week.setText(DateUtil.weekLabel(time));
    }

    private void fetchCount() {
        long ts = mDateList.get(0);
        // The window ends 1 ms before the fourth day starts, that is ts + 259,199,999 ms, so a
        // single request covers all three tabs.
        long te = ts + 1000l * 60 * 60 * 24 * 3 - 1;
        mPresent.loadAppoints(this, this, ts, te);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event handler touches views of a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
