/*
 * Represents one bookable slot and shows either an add control or a cancel control. Both controls
 * are inflated into this frame and stay hidden until showAddButton or showCancelButton picks one.
 * Clicking add passes the slot's item ID, name, times and tag key to the AppointTimeListener;
 * clicking cancel passes occupyId and the tag key. setOccupyInfo supplies those values and also
 * stores the tag key as this view's tag.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;

public class AppointOccupyItemView extends FrameLayout {
	private View addOccupyView;
	private View cancelOccupyView;

	private long occupyId;
	private long itemId;
	private String name;
	private long startTime;
	private long endTime;
	/**
	 * Built from itemId and startTime by buildTagKey and mirrored in the view tag.
	 */
	private Double tagKey;

	private AppointTimeListener occupyClickListener;

	public AppointOccupyItemView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// inflate with attachToRoot returns this frame, so the lookup searches every child added
		// so far.
		addOccupyView = inflater.inflate(
				LayoutRes.appoint_view_appoint_add_occupy, this, true)
				.findViewById(IdRes.occupy_view);
		addOccupyView.setVisibility(GONE);
		addOccupyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (occupyClickListener != null) {
					occupyClickListener.onSlotDetailChanged(itemId, name, startTime, endTime, tagKey);
				}
			}
		});
		cancelOccupyView = inflater
				.inflate(LayoutRes.appoint_view_appoint_occupy, this, true)
				.findViewById(IdRes.cancel_view);
		cancelOccupyView.setVisibility(GONE);
		cancelOccupyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (occupyClickListener != null) {
					occupyClickListener.onSlotSelected(occupyId, tagKey);
				}
			}
		});
	}

	public void setOnOccupyClickedListener(AppointTimeListener listener) {
		this.occupyClickListener = listener;
	}

	public void showAddButton() {
		addOccupyView.setVisibility(VISIBLE);
		cancelOccupyView.setVisibility(GONE);
	}

	public void showCancelButton() {
		addOccupyView.setVisibility(GONE);
		cancelOccupyView.setVisibility(VISIBLE);
	}

	/**
	 * Leaves occupyId as it was; the five-argument form or setOccupyId sets it.
	 */
	public void setOccupyInfo(long itemId, String name, long startTime, long endTime) {
		this.itemId = itemId;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.tagKey = buildTagKey(itemId, startTime);
		this.setTag(this.tagKey);
	}

	public void setOccupyInfo(long itemId, String name, long startTime, long endTime, long
			occupyId) {
		this.itemId = itemId;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.occupyId = occupyId;
		this.tagKey = buildTagKey(itemId, startTime);
		this.setTag(this.tagKey);
	}

	public void setOccupyId(long occupyId) {
		this.occupyId = occupyId;
	}

	/**
	 * Inclusive: an equal start time counts as after.
	 */
	public boolean isStartAfter(long startTime) {
		return this.startTime >= startTime;
	}

	/**
	 * Concatenates the decimal digits, e.g. itemId 12 and startTime 1000 give "121000", which
	 * parses to 121000.0.
	 */
	private Double buildTagKey(long itemId, long startTime) {
		return Double.parseDouble(itemId + String.valueOf(startTime));
	}
}
