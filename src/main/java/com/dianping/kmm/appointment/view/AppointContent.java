/*
 * Shows one day of appointments as a left column of LeftTimeView slot labels beside a RecyclerView
 * of grouped entries, switching between loading, failed and result panels. showDate must be called
 * first, because it stores the activity and builds the presenter, layout manager and adapter that
 * loadData and showAppointments use. Later date changes go through onDateSelected. The presenter
 * answers through showAppointments or showError. showAppointments also records contentHeight for
 * scrollToNow and posts a TabCountEvent carrying the number of status-1 entries.
 */
package com.dianping.kmm.appointment.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.activities.AppointIndexActivity;
import com.dianping.kmm.appointment.adapter.AppointAdapter;
import com.dianping.kmm.appointment.contract.AppointmentDataView;
import com.dianping.kmm.appointment.entity.AppointDateFilter;
import com.dianping.kmm.appointment.entity.AppointTime;
import com.dianping.kmm.appointment.entity.TabCountEvent;
import com.dianping.kmm.appointment.presenter.AppointPresenter;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppointContent extends RelativeLayout implements AppointmentDataView {

    RecyclerView recyclerView;
    LinearLayout timeWrapper;
    TextView dateText;
    ViewGroup failedView;
    ViewGroup loadingView;
    ViewGroup resultView;
    View reloadButton;
    ScrollView scrollView;
    AppointPresenter loader;

    private RecyclerView.LayoutManager layoutManager;
    private AppointAdapter adapter;
    private long date;
    private AppointIndexActivity activity;

    /**
     * Pixel height of the slots up to and including the one that contains the current time. If no
     * slot contains it, this is the height of all slots.
     */
    int contentHeight =0;
    public AppointContent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.appoint_list_content, this, true);
        initView(context, null, 0);
    }

    public AppointContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.appoint_list_content, this, true);
        initView(context, attrs, 0);
    }

    public AppointContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.appoint_list_content, this, true);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        recyclerView = (RecyclerView) findViewById(R.id.app_list);
        timeWrapper = (LinearLayout) findViewById(R.id.time_wrapper);
        dateText = (TextView) findViewById(R.id.tv_day);
        failedView = (ViewGroup) findViewById(R.id.ll_loading_failed);
        loadingView = (ViewGroup) findViewById(R.id.loading_view);
        resultView = (ViewGroup) findViewById(R.id.result);
        reloadButton = findViewById(R.id.reload_btn);
        // resultView and scrollView are looked up by the same id, so both refer to one view, and
        // that view must be a ScrollView.
        scrollView = (ScrollView) findViewById(R.id.result);

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }

    protected void initList() {
        loader = new AppointPresenter();
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AppointAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    public void showDate(long date, AppointIndexActivity activity) {
        this.date = date;
        dateText.setText(DateUtil.formatDate(this.date));
        // The activity and the list setup are taken only on the first call. Later calls just
        // change the date and reload.
        if (this.activity == null) {
            this.activity = activity;
            initList();
        }
        loadData();
    }





    @Override
    public void showAppointments(LinkedHashMap<String, List<AppointTime>> groups) {

        showResult();
       //左边时间轴
        Set<Map.Entry<String, List<AppointTime>>> lists = groups.entrySet();
        // Cleared on each load so that repeated results don't stack a second column of labels.
        timeWrapper.removeAllViews();


        List<List<AppointTime>> list = new ArrayList<>();
        List<String> times = new ArrayList<>();

        // i counts status-1 entries across all slots. single stays 1 until the slot holding the
        // current time has been added, which stops the height sum after that slot.
        int i = 0;
        int single = 1;
        contentHeight = 0;
        for (Map.Entry<String, List<AppointTime>> entry : lists) {
                List<AppointTime> listValues  = entry.getValue();
                list.add(listValues);
                times.add(entry.getKey());

            //累加到包含当前时间的时间段为止
            if (single == 1) {
                // Two entries share a row, so a slot is ceil(size/2) rows of 65dp plus a 1dp line,
                // with at least one row. For example, 3 entries give 2 rows, or 131dp. This
                // matches LeftTimeView's height, so the sum lines up with the column.
                int num = (int) Math.ceil(listValues.size()/2f);
                if (num == 0) {
                    num =1;
                }
                contentHeight = contentHeight +(int) ((num * UIHelper.getPXfromDP(65.0f, activity)) + UIHelper.getPXfromDP(1.0f,activity));

            }

            long nowTimeMillis = System.currentTimeMillis();
                // Keys are slot start times in epoch milliseconds held as strings. single is
                // cleared after this slot's height was already added, so the current slot is
                // counted in full.
                if (nowTimeMillis > Long.valueOf(entry.getKey()) && nowTimeMillis< Long.valueOf(entry.getKey())+ AppointPresenter.SLOT_DURATION) {
                    single = 0;
                }

                if (listValues.size()>0){
                    for (AppointTime bean : listValues) {
                           if (bean.getStatus()==1){
                               i++;
                           }
                    }
                }else{
                    // An empty slot gets one status-0 placeholder, which also changes the list
                    // already stored in list. The adapter then draws a blank cell and LeftTimeView
                    // receives a count of 1. times grows by one per entry, which is how the first
                    // and last flags are derived.
                    AppointTime bean = new AppointTime();
                    bean.setStatus(0);
                    listValues.add(bean);
                }
            timeWrapper.addView(new LeftTimeView(activity, entry.getKey(),listValues.size(),times.size()==1,times.size()==lists.size()));
        }
        adapter.setTimes(times);
        showResult();
        recyclerView.setVisibility(View.VISIBLE);
        adapter.reset();
        adapter.setData(list);
        // Each new result starts scrolled to the top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        TabCountEvent align = new TabCountEvent();
        align.setCount(i);
        EventBus.getDefault().post(align);
    }

    @Override
    public void showError(int errno, String msg) {
        showFailed();
    }

    public void loadData() {
        showLoading();
        // Assuming date is the start of a day, end is that day's last millisecond, date plus
        // 86,399,999.
        long end = date + 24 * 60 * 60 * 1000 - 1;
        loader.loadAppointments(activity, this, date, end);
    }

    public void scrollToNow() {
        // The scroll offset is contentHeight minus 66dp, so the last 66dp of the current slot,
        // about one row, appears at the top of the viewport.
        scrollView.smoothScrollTo(0,contentHeight- (int) UIHelper.getPXfromDP(66.0F, activity) );

    }

    public void onDateSelected(AppointDateFilter appointAlignEvent) {
        date = appointAlignEvent.getDate();
        dateText.setText(DateUtil.formatDate(date));
        loadData();
    }


    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
    }

    private void showFailed() {
        failedView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
    }

    private void showResult() {
        resultView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }
}
