/*
 * Fills the six view fields of a MemberSearchActivity from its layout by id, covering the search
 * box, the clear and cancel controls, the status view, the list and its refresh layout, and clears
 * them again in unbind. Each lookup fails at once if its id is missing or the view has another
 * class. unbind may run only once, because after the first call the target is gone and a second
 * call throws IllegalStateException.
 */
package com.dianping.kmm.member.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MemberSearchActivity_ViewBinding implements Unbinder {
  private MemberSearchActivity target;

  public MemberSearchActivity_ViewBinding(MemberSearchActivity target, View source) {
    this.target = target;

    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", EditText.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multiple_status_view, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.clearImg = Utils.findRequiredViewAsType(source, R.id.clear_img, "field 'clearImg'", ImageView.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding ends.
    target.etKeyword = null;
    target.mMultipleStatusView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.clearImg = null;
    target.cancelTv = null;
  }
}
