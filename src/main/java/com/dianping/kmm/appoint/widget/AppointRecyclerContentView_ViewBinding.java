/*
 * Wires an AppointRecyclerContentView to its views. The constructor looks up each bound field by
 * ID under source and attaches the reload click handler, and unbind releases them again. The
 * descriptive strings name the field or method so that a missing view can be reported by name.
 */
package com.dianping.kmm.appoint.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dianping.kmm.base.AppResources.IdRes;

public class AppointRecyclerContentView_ViewBinding implements Unbinder {
	private AppointRecyclerContentView target;

	/**
	 * Kept so that unbind can detach the click listener.
	 */
	private View reloadView;

	public AppointRecyclerContentView_ViewBinding(AppointRecyclerContentView target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the ID is absent, so every bound view must exist among the
		// panel's children.
		target.mSummaryLayout = Utils.findRequiredView(source, IdRes.appoint_summary_layout, "field 'mSummaryLayout'");
		target.mArrivalCountLayout = Utils.findRequiredView(source, IdRes.arrival_count_layout, "field 'mArrivalCountLayout'");
		target.mNotArrivalCountLayout = Utils.findRequiredView(source, IdRes.not_arrival_count_layout, "field 'mNotArrivalCountLayout'");
		target.mToHandleCountLayout = Utils.findRequiredView(source, IdRes.to_handle_count_layout, "field 'mToHandleCountLayout'");
		target.mArrivalCountView = Utils.findRequiredViewAsType(source, IdRes.arrival_count_view, "field 'mArrivalCountView'", TextView.class);
		target.mNotArrivalCountView = Utils.findRequiredViewAsType(source, IdRes.not_arrival_count_view, "field 'mNotArrivalCountView'", TextView.class);
		target.mToHandleCountView = Utils.findRequiredViewAsType(source, IdRes.to_handle_count_view, "field 'mToHandleCountView'", TextView.class);
		target.mFailedView = Utils.findRequiredView(source, IdRes.ll_loading_failed, "field 'mFailedView'");
		target.mLoadingView = Utils.findRequiredView(source, IdRes.loading_view, "field 'mLoadingView'");
		view = Utils.findRequiredView(source, IdRes.reload_btn, "method 'onReloadClicked'");
		reloadView = view;
		// The debouncing listener ignores rapid repeat clicks before forwarding to
		// onReloadClicked.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onReloadClicked();
			}
		});
	}

	@Override
	public void unbind() {
		AppointRecyclerContentView target = this.target;
		// A second unbind throws, because target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSummaryLayout = null;
		target.mArrivalCountLayout = null;
		target.mNotArrivalCountLayout = null;
		target.mToHandleCountLayout = null;
		target.mArrivalCountView = null;
		target.mNotArrivalCountView = null;
		target.mToHandleCountView = null;
		target.mFailedView = null;
		target.mLoadingView = null;

		// Removing the listener drops the button's reference to this binding and, through it, to
		// the panel.
		reloadView.setOnClickListener(null);
		reloadView = null;
	}
}
