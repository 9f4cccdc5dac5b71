/*
 * Shows appointments for a three-day window as three date tabs above a content view. dates holds
 * one day-start time per tab, starting as today, tomorrow and the day after. Picking a tab points
 * the content view at that day, and picking a date in the time picker shifts all three so they
 * stay consecutive. Every reload asks the presenter for counts across the whole window starting at
 * dates[0]. Results come back through onDayCountLoaded and EventBus events, which fill the per-tab
 * counters, the pending banner and the title. EventBus registration happens in initData and is
 * undone in onDestroy.
 */
package com.dianping.kmm.appoint.activites;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.appoint.entity.AppointCounter;
import com.dianping.kmm.appoint.entity.AppointIdHolder;
import com.dianping.kmm.appoint.entity.AppointPlaceholder;
import com.dianping.kmm.appoint.entity.AppointStub;
import com.dianping.kmm.appoint.entity.AppointTimeSlot;
import com.dianping.kmm.appoint.interfacer.DayCountCallback;
import com.dianping.kmm.appoint.presenter.AppointListPresenter;
import com.dianping.kmm.appoint.widget.AppointContentView;
import com.dianping.kmm.appoint.widget.OnAppointClickListener;
import com.dianping.kmm.base.common.activity.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.base.common.widget.StatusBarHelper;
import com.dianping.kmm.base.common.widget.timepicker.TimeConfirmListener;
import com.dianping.kmm.base.common.widget.timepicker.TimePickerHelper;
import com.dianping.kmm.base.utils.DateUtils;
import com.dianping.kmm.business.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointIndexActivity extends KmmBaseActivity implements View.OnClickListener, DayCountCallback, OnAppointClickListener {

    private TabLayout tabLayout;
    private AppointContentView contentView;
    private ImageView addButton;
    private View timeChooseButton;
    private View backButton;
    private TextView countText;
    private TextView titleText;
    private AppointListPresenter listPresenter;
    private ViewGroup todoContainer;
    /**
     * Always three entries, where index equals tab position and dates[0] is the start of the
     * loaded window.
     */
    private List<Long> dates = new ArrayList<>();
    /**
     * Position of the selected tab. It picks which entry of dates the picker replaces and which
     * tab counter events update.
     */
    private int currentTabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.appoint_activity_appoint_main;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only run
        // while the activity is alive.
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.tab_layout);
        contentView = findViewById(R.id.content);
        countText = findViewById(R.id.count_txt);
        todoContainer = findViewById(R.id.appoint_index_todo);
        titleText = findViewById(R.id.title_txt);
        addButton = findViewById(R.id.add_btn);
        backButton = findViewById(R.id.back);
        timeChooseButton = findViewById(R.id.time_choose);
        // The tabs are built before dates is filled. This works because the tab listener reads
        // dates only when a tab is selected later.
        addTitleBarToLayout();
        dates.add(DateUtils.getDayStartMillis(0));
        dates.add(DateUtils.getDayStartMillis(1));
        dates.add(DateUtils.getDayStartMillis(2));
        contentView.setDate(dates.get(0));
        contentView.setOnAppointClickListener(this);
    }

    @Override
    protected void initListeners() {
        addButton.setOnClickListener(this);
        timeChooseButton.setOnClickListener(this);
        todoContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        listPresenter = new AppointListPresenter();
        // The first count load runs here, after initData has filled dates, because
        // loadAppointments reads dates.get(0).
        loadAppointments();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void addTitleBarToLayout() {
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // Gives each of the three tabs the custom layout holding day, weekday and count views.
        // Tabs whose custom view is missing are skipped.
        for (int tabIndex = 0; tabIndex < 3; tabIndex++) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab == null) {
                continue;
            }

            tab.setCustomView(R.layout.appoint_tab_item);
            View tabView = tab.getCustomView();
            if (tabView == null) {
                continue;
            }

            TextView dayText = tabView.findViewById(R.id.text_day);
            TextView weekText = tabView.findViewById(R.id.text_week);
            if (tabIndex == 0) {
                // Marks the first tab's custom view as selected so it is highlighted from the
                // start.
                tab.getCustomView().setSelected(true);
                dayText.setText("今天");
                weekText.setText(DateUtils.getWeekdayName(0));
            } else if (tabIndex == 1) {
                dayText.setText("明天");
                weekText.setText(DateUtils.getWeekdayName(1));
            } else {
                dayText.setText("后天");
                weekText.setText(DateUtils.getWeekdayName(2));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the content view to the chosen day and reloads counts. Because the window
                // always starts at dates[0], the counts for all three tabs are refreshed.
                currentTabIndex = tab.getPosition();
                contentView.setDate(dates.get(currentTabIndex));
                loadAppointments();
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
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.back) {
            onBackPressed();
        } else if (viewId == R.id.add_btn) {
            KmmRouter.openFlutterPage(this, "appointment_compose");
        } else if (viewId == R.id.time_choose) {
            showTimePicker();
        } else if (viewId == R.id.appoint_index_todo) {
            KmmRouter.openFlutterPage(this, "pending_appointment_list");
        }
    }

    private void showTimePicker() {
        // The lower bound is 1 January 2010 at the current time of day, since only the date fields
        // are changed. The upper bound is now plus 100 years of 365 days (3,153,600,000,000 ms),
        // computed in long because of the 1000l factor.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2010);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        TimePickerHelper.showTimePicker(this, calendar.getTimeInMillis(), System.currentTimeMillis() + 1000l * 60 * 60 * 24 * 365 * 100,
                System.currentTimeMillis(), new TimeConfirmListener() {
                    @Override
                    public void confirm(long time) {
                        // The picked time replaces the selected tab's date, and the other two tabs
                        // are shifted by whole days around it.
                        dates.set(currentTabIndex, time);

                        TabLayout.Tab selectedTab = tabLayout.getTabAt(currentTabIndex);
                        updateTabLabel(time, selectedTab);
                        // For example, if tab 1 is selected and time T is picked, tab 0 becomes T
                        // minus one day and tab 2 becomes T plus one day. The window stays
                        // consecutive, and dates[0] remains its start.
                        if (currentTabIndex == 0) {
                            long fromTomorrow = time + 1000L * 60 * 60 * 24;
                            dates.set(1, fromTomorrow);
                            TabLayout.Tab tomorrowTab = tabLayout.getTabAt(1);
                            updateTabLabel(fromTomorrow, tomorrowTab);
                            long fromAfter = time + 1000L * 60 * 60 * 24 * 2;
                            dates.set(2, fromAfter);
                            TabLayout.Tab afterTab = tabLayout.getTabAt(2);
                            updateTabLabel(fromAfter, afterTab);
                        } else if (currentTabIndex == 1) {
                            long todayTime = time - 1000L * 60 * 60 * 24;
                            dates.set(0, todayTime);
                            TabLayout.Tab todayTab = tabLayout.getTabAt(0);
                            updateTabLabel(todayTime, todayTab);
                            long afterTime = time + 1000L * 60 * 60 * 24;
                            dates.set(2, afterTime);
                            TabLayout.Tab afterTab = tabLayout.getTabAt(2);
                            updateTabLabel(afterTime, afterTab);
                        } else if (currentTabIndex == 2) {
                            long yesterdayTime = time - 1000L * 60 * 60 * 24 * 2;
                            dates.set(0, yesterdayTime);
                            TabLayout.Tab todayTab = tabLayout.getTabAt(0);
                            updateTabLabel(yesterdayTime, todayTab);
                            long todayTime = time - 1000L * 60 * 60 * 24;
                            dates.set(1, todayTime);
                            TabLayout.Tab tomorrowTab = tabLayout.getTabAt(1);
                            updateTabLabel(todayTime, tomorrowTab);
                        }
                        // Passes the picked time to the content view wrapped in an
                        // AppointIdHolder, then reloads counts for the shifted window.
                        AppointIdHolder event = new AppointIdHolder();
                        event.setAppointId(time);
                        contentView.setDateFromEntity(event);
                        loadAppointments();
                    }
                }, false);
    }

    @Override
    public void onError(int type, String msg) {
    }

    @Override
    public void onDayCountLoaded(List<AppointTimeSlot> counts, int unpaidCount, int pendingCount) {
        // Sorts each slot into a tab by its start time. Times before the last millisecond of day 0
        // go to tab 0, times before the end of day 1 go to tab 1, and everything later goes to tab
        // 2. If several slots fall in one tab, the last one's status is shown. Tabs that receive
        // no slot are reset to 0.
        boolean found0 = false;
        boolean found1 = false;
        boolean found2 = false;

        if (counts != null && counts.size() > 0) {
            for (AppointTimeSlot count : counts) {
                long time = count.getStartTime();
                // For example, if dates[0] is D, a slot starting at D plus 25 hours is not below D
                // + 86,399,999, but it is below time2. It therefore updates tab 1.
                long time1 = dates.get(0) + 1000L * 60 * 60 * 24 - 1;
                long time2 = dates.get(1) + 1000L * 60 * 60 * 24 - 1;
                if (time < time1) {
                    TextView countView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count);
                    setCountText(countView, count.getStatus());
                    found0 = true;
                } else if (time < time2) {
                    TextView countView = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.count);
                    setCountText(countView, count.getStatus());
                    found1 = true;
                } else {
                    TextView countView = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.count);
                    setCountText(countView, count.getStatus());
                    found2 = true;
                }
            }
        }

        if (!found0) {
            TextView countView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count);
            setCountText(countView, 0);
        }
        if (!found1) {
            TextView countView = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.count);
            setCountText(countView, 0);
        }
        if (!found2) {
            TextView countView = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.count);
            setCountText(countView, 0);
        }

        // The pending banner appears only when pendingCount is positive, and it shows that number
        // through a format string.
        if (pendingCount > 0) {
            todoContainer.setVisibility(View.VISIBLE);
            String text = String.format(getResources().getString(R.string.appoint_todo_count), pendingCount);
            countText.setText(text);
        } else {
            todoContainer.setVisibility(View.GONE);
        }
        String allText = String.format(getResources().getString(R.string.appoint_all_count), unpaidCount);
        titleText.setText(allText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppointCounter event) {
        TextView count1 = tabLayout.getTabAt(currentTabIndex).getCustomView().findViewById(R.id.count);
        setCountText(count1, event.getOccupiedCount());
    }

    /**
     * Caps the display at three characters. For example, 100 shows "99+" in 11sp, while 99 shows
     * "99" in 15sp.
     */
    private void setCountText(TextView count1, int count) {
        if (count > 99) {
            count1.setText("99+");
            count1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        } else {
            count1.setText(String.valueOf(count));
            count1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppointPlaceholder event) {
        loadAppointments();
        contentView.getAppointList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppointStub event) {
        contentView.scrollToCurrentTime();
    }

    /**
     * Labels are relative to the actual current day, not to dates. A time within today, tomorrow
     * or the day after gets that word; anything else gets month-day. For example, 5 March shows
     * "3-5". The weekday is always set from the time.
     */
    private void updateTabLabel(long time, TabLayout.Tab selectedTab) {
        TextView dayText = selectedTab.getCustomView().findViewById(R.id.text_day);
        TextView weekText = selectedTab.getCustomView().findViewById(R.id.text_week);
        if (time >= DateUtils.getDayStartMillis(0) && time < DateUtils.getDayStartMillis(0) + 1000 * 60 * 60 * 24) {
            dayText.setText("今天");
        } else if (time >= DateUtils.getDayStartMillis(1) && time < DateUtils.getDayStartMillis(1) + 1000 * 60 * 60 * 24) {
            dayText.setText("明天");
        } else if (time >= DateUtils.getDayStartMillis(2) && time < DateUtils.getDayStartMillis(2) + 1000 * 60 * 60 * 24) {
            dayText.setText("后天");
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            dayText.setText(month + "-" + day);
        }
        weekText.setText(DateUtils.getWeekdayName(time));
    }

    private void loadAppointments() {
        long start = dates.get(0);
        // Covers three whole days ending one millisecond before the fourth. For example, with
        // start S, end is S + 259,199,999.
        long end = start + 1000L * 60 * 60 * 24 * 3 - 1;
        listPresenter.loadDayCounts(this, this, start, end);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAppointClick(long appointID) {
        KmmRouter.openFlutterPage(this, "appointment_detail&appointid=" + appointID);
    }

}
