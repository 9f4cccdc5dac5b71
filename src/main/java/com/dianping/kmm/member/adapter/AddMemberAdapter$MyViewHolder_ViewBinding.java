/*
 * Fills the ten annotated fields of AddMemberAdapter.MyViewHolder from views found by id in one
 * item's view, and nulls them again in unbind. The holder's constructor triggers this through
 * ButterKnife.bind, so every id in the member card layout must exist with the expected widget
 * type.
 */
package com.dianping.kmm.member.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.widget.BoldTextView;

public class AddMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AddMemberAdapter.MyViewHolder target;

  public AddMemberAdapter$MyViewHolder_ViewBinding(AddMemberAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A lookup throws an exception naming the field if the inflated layout lacks the id or the
    // view has another type, so any change to the layout must keep these ids and types.
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", BoldTextView.class);
    target.cardBlance = Utils.findRequiredViewAsType(source, R.id.card_blance, "field 'cardBlance'", TextView.class);
    target.cardTimes = Utils.findRequiredViewAsType(source, R.id.card_times, "field 'cardTimes'", TextView.class);
    target.cardDiscount = Utils.findRequiredViewAsType(source, R.id.card_discount, "field 'cardDiscount'", TextView.class);
    target.cardData = Utils.findRequiredViewAsType(source, R.id.card_data, "field 'cardData'", TextView.class);
    target.memberItemLl = Utils.findRequiredViewAsType(source, R.id.member_item_ll, "field 'memberItemLl'", LinearLayout.class);
    target.discountLl = Utils.findRequiredViewAsType(source, R.id.discount_ll, "field 'discountLl'", LinearLayout.class);
    target.time_ll = Utils.findRequiredViewAsType(source, R.id.time_ll, "field 'time_ll'", LinearLayout.class);
    target.blance_ll = Utils.findRequiredViewAsType(source, R.id.blance_ll, "field 'blance_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddMemberAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields are nulled, so the holder can no longer reach the row's views after release.
    target.check = null;
    target.cardName = null;
    target.cardBlance = null;
    target.cardTimes = null;
    target.cardDiscount = null;
    target.cardData = null;
    target.memberItemLl = null;
    target.discountLl = null;
    target.time_ll = null;
    target.blance_ll = null;
  }
}
