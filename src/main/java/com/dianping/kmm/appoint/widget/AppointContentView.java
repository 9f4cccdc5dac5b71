/*
 * Shows one day's appointments. Setting a date writes its month-day label and asks
 * AppointListPresenter for appointments from that instant up to 24 hours later minus one
 * millisecond, with this view as the callback. A loading indicator, a failure panel and
 * AppointGridLayout are toggled so that one of them is visible at a time. Loading shows on each
 * request, the failure panel on onError, and the grid only when setOpenTime arrives. The reload
 * button repeats the request for the current date.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.appoint.babel.AppointVO;
import com.dianping.kmm.appoint.entity.AppointIdHolder;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.appoint.interfacer.AppointListCallback;
import com.dianping.kmm.appoint.presenter.AppointListPresenter;
import com.dianping.kmm.base.utils.DateUtils;
import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;

import java.util.List;

public class AppointContentView extends LinearLayout implements
		AppointListCallback {

	private TextView dateView;
	private View failedView;
	private View loadingView;
	private AppointGridLayout gridLayout;
	/**
	 * Start of the requested range in epoch milliseconds; 0 until setDate or setDateFromEntity
	 * runs.
	 */
	private long date;
	private AppointListPresenter presenter;

	private int scrollOffset = 0;

	public AppointContentView(Context context) {
		super(context);
		initView();
	}

	public AppointContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AppointContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AppointContentView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	public void setOnAppointClickListener(OnAppointClickListener listener) {
		gridLayout.setOnAppointClickListener(listener);
	}

	/**
	 * Each call shows loading first. onAppointsLoaded fills the grid but leaves visibility alone,
	 * so only setOpenTime or onError switches away from loading.
	 */
	public void getAppointList() {
		showLoading();
		// The window spans 86,400,000 ms minus one: a date of 0 gives an end of 86,399,999, so the
		// next day's first instant is excluded.
		long endTime = date + 24 * 60 * 60 * 1000l - 1;
		presenter.loadAppoints(getContext(), this, date, endTime);
	}

	public void setDate(long date) {
		this.date = date;
		updateDateAndReload();
	}

	public void setDateFromEntity(AppointIdHolder object) {
		// The holder's appoint ID is used directly as the date in milliseconds.
		date = object.getAppointId();
		updateDateAndReload();
	}

	public void scrollToCurrentTime() {
		gridLayout.scrollToCurrentTime();
	}

	@Override
	public void onAppointsLoaded(List<List<AppointVO>> values) {
		gridLayout.setAppointList(values);
	}

	@Override
	public void setOpenTime(AppointTimeRange object) {
		showGrid();
		gridLayout.setOpenTime(object);
	}

	@Override
	public void onError(int code, String message) {
		failedView.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		gridLayout.setVisibility(GONE);
	}

	private void showLoading() {
		loadingView.setVisibility(VISIBLE);
		failedView.setVisibility(GONE);
		gridLayout.setVisibility(GONE);
	}

	private void showGrid() {
		gridLayout.setVisibility(VISIBLE);
		failedView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
	}

	/**
	 * Runs from every constructor. The inflate must come before the findViewById calls, because
	 * they search the children it attaches to this layout.
	 */
	private void initView() {
		presenter = new AppointListPresenter();
		LayoutInflater.from(getContext()).inflate(
				LayoutRes.appoint_view_appoint_content, this, true);
		dateView = (TextView) findViewById(IdRes.tv_day);
		failedView = findViewById(IdRes.ll_loading_failed);
		loadingView = findViewById(IdRes.loading_view);
		gridLayout = (AppointGridLayout) findViewById(IdRes.grid_view);
		findViewById(IdRes.reload_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAppointList();
			}
		});
	}

	/**
	 * Shared by both date setters, so a new date always relabels and reloads.
	 */
	private void updateDateAndReload() {
		dateView.setText(DateUtils.formatMonthDay(date));
		getAppointList();
	}

}
