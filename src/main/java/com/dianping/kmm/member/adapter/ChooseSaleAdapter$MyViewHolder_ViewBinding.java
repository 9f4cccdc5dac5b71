/*
 * Fills ChooseSaleAdapter.MyViewHolder's three annotated fields from views found by id in one item
 * view, and nulls them in unbind; a missing id or a wrong widget type fails at lookup.
 */
package com.dianping.kmm.member.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;

public class ChooseSaleAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ChooseSaleAdapter.MyViewHolder target;

  public ChooseSaleAdapter$MyViewHolder_ViewBinding(ChooseSaleAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.chooseEmployeeCheck = Utils.findRequiredViewAsType(source, R.id.choose_employee_check, "field 'chooseEmployeeCheck'", CheckBox.class);
    target.tvEmployeeName = Utils.findRequiredViewAsType(source, R.id.tv_employee_name, "field 'tvEmployeeName'", TextView.class);
    target.itemChooseEmployee = Utils.findRequiredViewAsType(source, R.id.item_choose_employee, "field 'itemChooseEmployee'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseSaleAdapter.MyViewHolder target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseEmployeeCheck = null;
    target.tvEmployeeName = null;
    target.itemChooseEmployee = null;
  }
}
