/*
 * Binds SearchItemActivity's annotated view fields: the constructor looks up each id in the given
 * root view and assigns it to the field of that name, and unbind clears the fields once.
 */
package com.dianping.kmm.appointment.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.widget.FlowLayout;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

public class SearchItemActivity_ViewBinding implements Unbinder {
  private SearchItemActivity target;

  public SearchItemActivity_ViewBinding(SearchItemActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the expected class;
    // the description string names the field in that error.
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    target.clearImg = Utils.findRequiredViewAsType(source, R.id.clear_img, "field 'clearImg'", ImageView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'okButton'", Button.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multiple_status_view, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.ll_button = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'll_button'", LinearLayout.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", LinearLayout.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchItemActivity target = this.target;
    // A second unbind call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to its views after unbinding.
    target.cancelTv = null;
    target.clearImg = null;
    target.etKeyword = null;
    target.mRecyclerView = null;
    target.okButton = null;
    target.mMultipleStatusView = null;
    target.ll_button = null;
    target.historyLayout = null;
    target.flowLayout = null;
  }
}
