/*
 * Draws a vertically scrolling day timeline. setOpenTime lays out labelled rows every 30 minutes
 * across the open range, adds a marker for the current time when it falls inside that range, and
 * scrolls to it. setAppointList builds one fixed-width column per inner list inside a horizontal
 * scroller and places each appointment by time. All positions come from timeToOffset at 64 dp per
 * 30 minutes, which matches the 16 dp row plus the 48 dp gap between labels. setOpenTime must run
 * before setAppointList, because item placement reads openTimeRange and item styling compares
 * against the currentTime it records.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianping.kmm.appoint.babel.AppointItemVO;
import com.dianping.kmm.appoint.babel.AppointVO;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.utils.DateUtils;
import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;
import com.dianping.util.CollectionUtils;
import com.dianping.util.DisplayUtils;

import java.util.List;

public class AppointGridLayout extends ScrollView {

	/**
	 * Pixel sizes are computed once per process from the application context in the static block
	 * and shared by every instance.
	 */
	private static int timeLineHeight;
	private static int timeRowHeight;
	private static int horizontalMargin;
	private static int itemColumnWidth;
	private static int columnGap;
	private static int verticalMargin;

	static {
		BasicApplication application = BasicApplication.getInstance();
		timeLineHeight = DisplayUtils.dpToPx(application, 48);
		timeRowHeight = DisplayUtils.dpToPx(application, 16);
		horizontalMargin = DisplayUtils.dpToPx(application, 16);
		itemColumnWidth = DisplayUtils.dpToPx(application, 112);
		columnGap = DisplayUtils.dpToPx(application, 6);
		verticalMargin = DisplayUtils.dpToPx(application, 8);
	}

	private LinearLayout timesRootLayout;
	private LinearLayout itemRootLayout;
	private ViewGroup allTimeLayout;

	private AppointTimeRange openTimeRange;
	/**
	 * Pixels per minute of timeline, e.g. about 4.27 when 64 dp converts to 128 px (128 / 30).
	 */
	private double pixelsPerMinute;
	private OnAppointClickListener clickListener;
	/**
	 * Clock snapshot taken in setOpenTime; it places the marker and decides whether items are
	 * styled as upcoming or expired.
	 */
	private long currentTime;

	private int touchSlop;
	/**
	 * Raw Y of the last ACTION_DOWN; moves are measured from this point, not from the previous
	 * move.
	 */
	private int lastTouchY;
	private View currentTimeView;

	public AppointGridLayout(Context context) {
		super(context);
		initView();
	}

	public AppointGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AppointGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AppointGridLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	/**
	 * Claims the gesture once the finger has moved vertically more than touch slop from where it
	 * went down. Vertical drags that start on an item or inside the horizontal scroller therefore
	 * scroll this view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(((int) ev.getRawY() - lastTouchY)) > touchSlop) {
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getRawY();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnAppointClickListener(OnAppointClickListener listener) {
		clickListener = listener;
	}

	public void scrollToCurrentTime() {
		// Null when the current time fell outside the open range, in which case nothing happens.
		if (currentTimeView != null) {
			smoothScrollTo(0, currentTimeView.getTop());
		}
	}

	public void setOpenTime(AppointTimeRange object) {
		openTimeRange = object;
		int totalPixel = DisplayUtils.dpToPx(BasicApplication.getInstance(), 64);
		pixelsPerMinute = totalPixel / (30 * 1.0);
		// removes old view
		if (allTimeLayout.getChildCount() == 2) {
			// allTimeLayout only ever gains one extra child, the marker at index 1. A second child
			// is therefore the marker from an earlier call, and it is dropped before a new one may
			// be added.
			allTimeLayout.removeViewAt(1);
			currentTimeView = null;
		}
		// Rebuilding from scratch keeps repeated calls from stacking rows.
		timesRootLayout.removeAllViews();
		currentTime = System.currentTimeMillis();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		long startTime = openTimeRange.getStartTime();
		long endTime = openTimeRange.getEndTime();
		addTimeLines(startTime, endTime, 30, inflater);
		addCurrentTimeLine(startTime, endTime, inflater);
	}

	public void setAppointList(List<List<AppointVO>> values) {
		// A null or empty list clears the previous columns and adds none.
		itemRootLayout.removeAllViews();
		if (CollectionUtils.isEmpty(values)) {
			return;
		}
		// Every inner list becomes a column in list order, even an empty one, so column positions
		// follow the outer list's indexes.
		for (int i = 0; i < values.size(); i++) {
			ViewGroup column = createColumn(i);
			List<AppointVO> appoint = values.get(i);
			addColumnItems(appoint, column);
		}
	}

	private void addColumnItems(List<AppointVO> values, ViewGroup columnLayout) {
		if (CollectionUtils.isEmpty(values)) {
			return;
		}
		for (int i = 0; i < values.size(); i++) {
			AppointVO object = values.get(i);
			View itemView = createItemView(object, columnLayout);
			ViewGroup.LayoutParams lp = itemLayoutParams(object);
			columnLayout.addView(itemView, lp);
		}
	}

	/**
	 * The first column has no left margin and each later one is shifted right by columnGap; all
	 * columns get verticalMargin above and below.
	 */
	private ViewGroup createColumn(int index) {
		ViewGroup columnLayout = newColumnLayout();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemColumnWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (index == 0) {
			lp.setMargins(0, verticalMargin, 0, verticalMargin);
		} else {
			lp.setMargins(columnGap, verticalMargin, 0, verticalMargin);
		}
		itemRootLayout.addView(columnLayout, lp);
		return columnLayout;
	}

	/**
	 * A FrameLayout lets items be placed purely by top margin and overlap if their times overlap.
	 */
	private FrameLayout newColumnLayout() {
		return new FrameLayout(getContext());
	}

	private void addCurrentTimeLine(long startTime, long endTime,
			LayoutInflater inflater) {
		// Inclusive on both ends. When now is before the open start, nothing is added or scrolled.
		if (currentTime >= startTime && currentTime <= endTime) {
			currentTimeView = inflater.inflate(
					LayoutRes.appoint_view_appoint_current_time, null);
			TextView currentTimeText = (TextView) this.currentTimeView
					.findViewById(IdRes.current_time_view);
			currentTimeText.setText(DateUtils.formatTime(currentTime));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, timeRowHeight);
			// E.g. start 09:00 and now 09:45 gives 45 minutes, about 192 px at 4.27 px per minute.
			int offset = timeToOffset(startTime, currentTime);
			lp.setMargins(horizontalMargin, offset, horizontalMargin, 0);
			allTimeLayout.addView(currentTimeView, lp);
			// Posting defers the scroll until the new marker has been laid out and its getTop is
			// known.
			currentTimeView.post(new Runnable() {
				@Override
				public void run() {
					scrollToCurrentTime();
				}
			});
		} else if (currentTime > endTime) {
			post(new Runnable() {
				@Override
				public void run() {
					// Past closing time the view scrolls toward the bottom; ScrollView clamps the
					// target to the furthest reachable position.
					smoothScrollTo(0, getHeight());
				}
			});
		}
	}

	private void addTimeLines(long startTime, long endTime,
			int minutesPerRow, LayoutInflater inflater) {
		int row = 0;
		// Inclusive of endTime: 09:00 to 10:00 yields labels 09:00, 09:30 and 10:00, three rows. A
		// start after the end adds no rows.
		while (startTime <= endTime) {
			View timeLine = inflater.inflate(
					LayoutRes.appoint_view_appoint_time_line, null);
			TextView timeView = (TextView) timeLine
					.findViewById(IdRes.time_view);
			timeView.setText(DateUtils.formatTime(startTime));
			LinearLayout.LayoutParams lp = timeLineParams(row++);
			timesRootLayout.addView(timeLine, lp);
			startTime += minutesPerRow * 60 * 1000l;
		}
	}

	private LinearLayout.LayoutParams timeLineParams(int index) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				timeRowHeight);
		// Only rows after the first get the 48 dp gap, so labels sit 64 dp apart, which is the 30
		// minutes that pixelsPerMinute assumes.
		int topMargin = index == 0 ? 0 : timeLineHeight;
		lp.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);
		return lp;
	}

	private int timeToOffset(long startTime, long currentTime) {
		// Integer division drops seconds, so 59.9 minutes counts as 59; the result is negative if
		// the second time is earlier.
		long minutes = (currentTime - startTime) / (60 * 1000);
		double pixels = minutes * pixelsPerMinute;
		return (int) Math.round(pixels);
	}

	private ViewGroup.LayoutParams itemLayoutParams(AppointVO record) {
		long startTime = record.arrivalTime;
		long endTime = record.endTime;
		long openEndTime = openTimeRange.getEndTime();
		// Only the end is capped at closing time; the start is not adjusted. E.g. open 09:00–11:00
		// with an item at 10:00–11:30 gives a top margin and a height of 60 minutes each.
		long fixKEndTime = (endTime < openEndTime) ? endTime : openEndTime;
		int height = timeToOffset(startTime, fixKEndTime);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		long openStartTime = openTimeRange.getStartTime();
		int topMargin = timeToOffset(openStartTime, startTime);
		lp.setMargins(0, topMargin, 0, 0);
		return lp;
	}

	private View createItemView(final AppointVO object, ViewGroup columnLayout) {
		int layoutRes = itemLayoutRes(object);
		View itemView = LayoutInflater.from(getContext()).inflate(layoutRes,
				columnLayout, false);
		// service item
		TextView titleView = (TextView) itemView
				.findViewById(IdRes.item_title_view);
		AppointItemVO[] appointItems = object.appointItems;
		// Only the first service item's name is shown; with none, the title keeps its layout text.
		if (!CollectionUtils.isEmpty(appointItems)) {
			titleView.setText(appointItems[0].itemName);
		}
		// client name
		TextView nameView = (TextView) itemView
				.findViewById(IdRes.item_name_view);
		nameView.setText(object.clientName);
		// from type
		ImageView fromIcon = (ImageView) itemView
				.findViewById(IdRes.item_from_tag);
		// A fromType of 3 shows the source icon; any other value hides it.
		if (object.fromType == 3) {
			fromIcon.setVisibility(VISIBLE);
		} else {
			fromIcon.setVisibility(GONE);
		}
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onAppointClick(object.appointID);
				}
			}
		});
		return itemView;
	}

	/**
	 * Arrival after the stored currentTime counts as upcoming, otherwise expired. Status 0 picks
	 * the need-confirm variant and any other status picks the to-do variant.
	 */
	private int itemLayoutRes(AppointVO object) {
		int layoutRes;
		if (object.arrivalTime > currentTime) {
			if (object.status == 0) {
				layoutRes = LayoutRes.appoint_view_appoint_item_need_confirm;
			} else {
				layoutRes = LayoutRes.appoint_view_appoint_item_to_do;
			}
		} else {
			if (object.status == 0) {
				layoutRes = LayoutRes.appoint_view_appoint_item_need_confirm_expired;
			} else {
				layoutRes = LayoutRes.appoint_view_appoint_item_to_do_expired;
			}
		}
		return layoutRes;
	}

	private void initView() {
		// Platform-scaled threshold used by onInterceptTouchEvent.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater.from(getContext()).inflate(
				LayoutRes.appoint_view_appoint_grid_layout, this, true);
		allTimeLayout = (ViewGroup) findViewById(IdRes.all_time_layout);
		timesRootLayout = (LinearLayout) findViewById(IdRes.times_root_view);
		// setup content horizontal scroll view
		final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(IdRes.item_parent_layout);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		itemRootLayout = (LinearLayout) findViewById(IdRes.item_root_view);
	}

}
