/*
 * Wires a MemberListAdapter.ViewHolder's three TextView fields to the views with ids tv_name,
 * tv_phone and tv_time inside the given item view, and clears them again on unbind.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.dianping.kmm.member.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;

public class MemberListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberListAdapter.ViewHolder target;

  public MemberListAdapter$ViewHolder_ViewBinding(MemberListAdapter.ViewHolder target, View view) {
    this.target = target;
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberListAdapter.ViewHolder target = this.target;
    // unbind may run once only: target is nulled before the fields are cleared, so a second call
    // throws instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPhone = null;
    target.tvTime = null;
  }
}
