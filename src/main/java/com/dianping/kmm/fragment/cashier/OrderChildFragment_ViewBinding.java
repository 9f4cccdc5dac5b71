/*
 * Butter Knife binding for OrderChildFragment. The constructor looks up the list, refresh layout
 * and status view by id in source and assigns them to the fragment's fields.
 * findRequiredViewAsType throws if any of them is missing or has the wrong type. unbind clears
 * those fields.
 */
package com.dianping.kmm.fragment.cashier;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OrderChildFragment_ViewBinding implements Unbinder {
  private OrderChildFragment target;

  public OrderChildFragment_ViewBinding(OrderChildFragment target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mMultipleStatusView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.multiple_status_view, "field 'mMultipleStatusView'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    OrderChildFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mMultipleStatusView = null;
  }
}
