/*
 * Assembles a vertical panel in code: an arrival-count summary, a 1 dp divider, a loading view, a
 * failure view and an AppointRecyclerGridLayout. ButterKnife then binds the annotated fields. Most
 * public methods forward to the grid, including the click listeners, the time range, occupy-slot
 * updates and the to-handle count. setAppointListData updates the summary from the result's
 * extData before handing the whole result to the grid. showFailed and showContent choose which of
 * the failure view, loading view and grid is visible.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dianping.kmm.appoint.babel.AppointBoardResultVO;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;
import com.dianping.kmm.base.AppResources.StringRes;
import com.dianping.util.DisplayUtils;

public class AppointRecyclerContentView extends LinearLayout {

	/**
	 * Filled by ButterKnife.bind at the end of the constructor; null before that and after
	 * unbinding.
	 */
	@BindView(IdRes.appoint_summary_layout)
	View mSummaryLayout;
	@BindView(IdRes.arrival_count_layout)
	View mArrivalCountLayout;
	@BindView(IdRes.not_arrival_count_layout)
	View mNotArrivalCountLayout;
	@BindView(IdRes.to_handle_count_layout)
	View mToHandleCountLayout;
	@BindView(IdRes.arrival_count_view)
	TextView mArrivalCountView;
	@BindView(IdRes.not_arrival_count_view)
	TextView mNotArrivalCountView;
	@BindView(IdRes.to_handle_count_view)
	TextView mToHandleCountView;
	@BindView(IdRes.ll_loading_failed)
	View mFailedView;
	@BindView(IdRes.loading_view)
	View mLoadingView;

	private AppointRecyclerGridLayout gridLayout;
	private AppointActionListener reloadListener;

	/**
	 * Only the two-argument constructor exists, so this view is built from XML or with explicit
	 * attributes.
	 */
	public AppointRecyclerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		setOrientation(VERTICAL);
		addView(inflater.inflate(
				LayoutRes.appoint_partial_appoint_list_content_summary, this,
				false));
		View view = new View(getContext());
		// Fixed divider colour given as ARGB hex rather than read from resources.
		view.setBackground(new ColorDrawable(Color.parseColor("#FFEBEDF0")));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils
				.dpToPx(getContext(), 1)));
		addView(inflater.inflate(LayoutRes.appoint_list_loading, this, false));
		addView(inflater.inflate(LayoutRes.appoint_loading_failed, this, false));
		gridLayout = new AppointRecyclerGridLayout(getContext());
		addView(gridLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Must follow the addView calls, because binding looks up these IDs among the children
		// just added.
		ButterKnife.bind(this);
	}

	public void setOnReloadClickedListener(AppointActionListener listener) {
		this.reloadListener = listener;
	}

	public void setOnAppointClickListener(OnAppointClickListener listener) {
		gridLayout.setOnAppointClickListener(listener);
	}

	public void setOnToHandleClickedListener(AppointRetryListener listener) {
		gridLayout.setOnToHandleClickedListener(listener);
	}

	public void setOnOccupyClickedListener(AppointTimeListener listener) {
		gridLayout.setOnOccupyClickedListener(listener);
	}

	/**
	 * Does nothing until setOnReloadClickedListener has been called; the reload itself is left to
	 * the listener.
	 */
	@OnClick(IdRes.reload_btn)
	public void onReloadClicked() {
		if (reloadListener != null) {
			reloadListener.onConfirm();
		}
	}

	public void setTimeView(AppointTimeRange object) {
		gridLayout.setTimeView(object);
	}

	public void setAppointListData(AppointBoardResultVO vo) {
		setSummaryData(vo);
		gridLayout.setAppointView(vo);
	}

	public void showFailed(String reason) {
		// A null reason keeps whatever text the failure view already shows.
		if (reason != null) {
			((TextView) mFailedView.findViewById(IdRes.loading_failed_text)).setText(reason);
		}
		mFailedView.setVisibility(VISIBLE);
		mLoadingView.setVisibility(GONE);
		gridLayout.setVisibility(GONE);
	}

	/**
	 * Nothing here re-shows the loading view; once hidden by this or showFailed, it stays hidden.
	 */
	public void showContent() {
		gridLayout.setVisibility(VISIBLE);
		mFailedView.setVisibility(GONE);
		mLoadingView.setVisibility(GONE);
	}

	public void addItem(long itemId, Double tagKey, long startTime,
			long endTime) {
		gridLayout.updateOccupyItem(itemId, tagKey, startTime, endTime);
	}

	public void refreshItem(long itemId, Double tagKey) {
		gridLayout.removeOccupyItem(itemId, tagKey);
	}

	public void setToHandleCount(int count) {
		gridLayout.setToHandleView(count);
	}

	public void setOnAppointLayoutFinishedListener(OnRefreshListener listener) {
		gridLayout.setOnAppointLayoutFinishedListener(listener);
	}

	/**
	 * Hides the whole summary when extData is null or all three counts are zero; otherwise each
	 * count shows only when positive. E.g. 3 arrived, 0 not arrived and 2 to handle shows the
	 * summary with the not-arrived part hidden.
	 */
	private void setSummaryData(AppointBoardResultVO vo) {
		if (vo.extData != null) {
			Resources resources = getResources();
			int arrivalCount = vo.extData.inStoreNum;
			int notArrivalCount = vo.extData.nonArrivalNum;
			int toHandleCount = vo.extData.unconfirmedNum;
			if (arrivalCount == 0 && notArrivalCount == 0 && toHandleCount == 0) {
				mSummaryLayout.setVisibility(GONE);
			} else {
				mSummaryLayout.setVisibility(VISIBLE);
				if (arrivalCount > 0) {
					mArrivalCountLayout.setVisibility(VISIBLE);
					// Each string resource is a format pattern that takes the count as its single
					// argument.
					mArrivalCountView.setText(String.format(
							resources.getString(StringRes.appoint_status_arrival),
							arrivalCount));
				} else {
					mArrivalCountLayout.setVisibility(GONE);
				}
				if (notArrivalCount > 0) {
					mNotArrivalCountLayout.setVisibility(VISIBLE);
					mNotArrivalCountView.setText(String.format(
							resources
									.getString(StringRes.appoint_status_not_arrival),
							notArrivalCount));
				} else {
					mNotArrivalCountLayout.setVisibility(GONE);
				}
				if (toHandleCount > 0) {
					mToHandleCountLayout.setVisibility(VISIBLE);
					mToHandleCountView.setText(String.format(
							resources.getString(StringRes.appoint_status_to_handle),
							toHandleCount));
				} else {
					mToHandleCountLayout.setVisibility(GONE);
				}
			}
		} else {
			mSummaryLayout.setVisibility(GONE);
		}
	}
}
