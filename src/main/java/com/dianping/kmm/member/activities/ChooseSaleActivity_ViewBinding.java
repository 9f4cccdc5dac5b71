/*
 * Fills the four view fields of a ChooseSaleActivity from its layout by id, failing at once if an
 * id is missing or a view has another class. unbind clears the fields and may run only once per
 * binding, because a second call finds no target and throws IllegalStateException.
 */
package com.dianping.kmm.member.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

public class ChooseSaleActivity_ViewBinding implements Unbinder {
  private ChooseSaleActivity target;

  public ChooseSaleActivity_ViewBinding(ChooseSaleActivity target, View source) {
    this.target = target;

    target.kmmTitleBar = Utils.findRequiredViewAsType(source, R.id.kmm_title_bar, "field 'kmmTitleBar'", KmmTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyleview_list, "field 'mRecyclerView'", RecyclerView.class);
    target.multipleStatusView = Utils.findRequiredViewAsType(source, R.id.multiple_status_view, "field 'multipleStatusView'", MultipleStatusView.class);
    target.OKbutton = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'OKbutton'", Button.class);
  }

  @Override
  public void unbind() {
    ChooseSaleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the views are nulled makes any repeated unbind fail the null check
    // above instead of nulling twice.
    this.target = null;

    target.kmmTitleBar = null;
    target.mRecyclerView = null;
    target.multipleStatusView = null;
    target.OKbutton = null;
  }
}
