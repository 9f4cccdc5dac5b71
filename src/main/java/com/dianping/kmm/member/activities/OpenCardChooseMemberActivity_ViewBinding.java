/*
 * Wires OpenCardChooseMemberActivity's five annotated view fields to views looked up by id under a
 * source view, and clears them again in unbind. It must be constructed after the layout is
 * inflated, because every lookup is required and fails when its id is missing or has another type.
 */
package com.dianping.kmm.member.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base.widget.SearchView;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OpenCardChooseMemberActivity_ViewBinding implements Unbinder {
  private OpenCardChooseMemberActivity target;

  public OpenCardChooseMemberActivity_ViewBinding(OpenCardChooseMemberActivity target,
      View source) {
    this.target = target;

    // Each lookup is by resource id and checked against the field's type; the quoted name
    // identifies the field in the failure message.
    target.kmmTitleBar = Utils.findRequiredViewAsType(source, R.id.kmm_title_bar, "field 'kmmTitleBar'", KmmTitleBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multiple_status_view, "field 'mMultipleStatusView'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    OpenCardChooseMemberActivity target = this.target;
    // A second unbind throws because target is already null, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to its views after the bindings are
    // released.
    target.kmmTitleBar = null;
    target.searchView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mMultipleStatusView = null;
  }
}
