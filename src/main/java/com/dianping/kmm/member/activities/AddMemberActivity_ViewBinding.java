/*
 * Connects an AddMemberActivity to the views of its inflated layout: the constructor looks up
 * seven views in the given source view by id and stores each in a field of the activity, and
 * unbind clears those fields again. The two calls pair up as one constructor followed by at most
 * one unbind, since a second unbind finds the target already gone and throws.
 */
package com.dianping.kmm.member.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

public class AddMemberActivity_ViewBinding implements Unbinder {
  private AddMemberActivity target;

  public AddMemberActivity_ViewBinding(AddMemberActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from source or the view is not of the
    // requested class, and the quoted field name goes into that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.editImage = Utils.findRequiredViewAsType(source, R.id.edit_image, "field 'editImage'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'okButton'", Button.class);
    target.bottomTotalMoneyLl = Utils.findRequiredViewAsType(source, R.id.bottom_total_money_ll, "field 'bottomTotalMoneyLl'", LinearLayout.class);
    target.kmmTitleBar = Utils.findRequiredViewAsType(source, R.id.kmm_title_bar, "field 'kmmTitleBar'", KmmTitleBar.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multiple_status_view, "field 'mMultipleStatusView'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    AddMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.editImage = null;
    target.tvMoney = null;
    target.okButton = null;
    target.bottomTotalMoneyLl = null;
    target.kmmTitleBar = null;
    target.mMultipleStatusView = null;
  }
}
