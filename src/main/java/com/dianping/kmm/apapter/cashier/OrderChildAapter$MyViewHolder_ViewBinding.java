/*
 * Fills the row holder's fields from an inflated order row and clears them again on unbind.
 * ButterKnife.bind(this, view) in MyViewHolder's constructor resolves to this class by its name,
 * and the constructor here looks up fourteen ids under the row view. unbind throws if called twice
 * and otherwise nulls the same fourteen fields.
 */
package com.dianping.kmm.apapter.cashier;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;

public class OrderChildAapter$MyViewHolder_ViewBinding implements Unbinder {
    private OrderChildAapter.MyViewHolder holder;

    public OrderChildAapter$MyViewHolder_ViewBinding(OrderChildAapter.MyViewHolder holder, View view) {
        this.holder = holder;
        // root, itemOne and itemTwo stay plain View because the adapter only sets their visibility
        // or click listener; the rest are cast to TextView, and a missing id or a wrong type fails
        // when the row is created.
        holder.root = Utils.findRequiredView(view, R.id.ov_root, "field 'root'");
        holder.orderType = Utils.findRequiredViewAsType(view, R.id.order_type, "field 'orderType'", TextView.class);
        holder.orderTime = Utils.findRequiredViewAsType(view, R.id.order_time, "field 'orderTime'", TextView.class);
        holder.orderStatus = Utils.findRequiredViewAsType(view, R.id.order_status, "field 'orderStatus'", TextView.class);
        holder.orderNum = Utils.findRequiredViewAsType(view, R.id.order_num, "field 'orderNum'", TextView.class);
        holder.handNum = Utils.findRequiredViewAsType(view, R.id.handwrite_num, "field 'handNum'", TextView.class);
        holder.contentHead = Utils.findRequiredViewAsType(view, R.id.content_head, "field 'contentHead'", TextView.class);
        holder.itemOne = Utils.findRequiredView(view, R.id.item_one, "field 'itemOne'");
        holder.oneName = Utils.findRequiredViewAsType(view, R.id.itemone_name, "field 'oneName'", TextView.class);
        holder.itemTwo = Utils.findRequiredView(view, R.id.item_two, "field 'itemTwo'");
        holder.twoName = Utils.findRequiredViewAsType(view, R.id.itemtwo_name, "field 'twoName'", TextView.class);
        holder.moreTv = Utils.findRequiredViewAsType(view, R.id.more_sum, "field 'moreTv'", TextView.class);
        holder.amount = Utils.findRequiredViewAsType(view, R.id.amount, "field 'amount'", TextView.class);
        holder.pay = Utils.findRequiredViewAsType(view, R.id.pay, "field 'pay'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reading into a local and clearing this.holder first turns a repeated unbind into the
        // IllegalStateException below.
        OrderChildAapter.MyViewHolder holder = this.holder;
        if (holder == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        // Each of the fourteen fields assigned in the constructor is nulled here, so the holder no
        // longer references its row's views.
        holder.root = null;
        holder.orderType = null;
        holder.orderTime = null;
        holder.orderStatus = null;
        holder.orderNum = null;
        holder.handNum = null;
        holder.contentHead = null;
        holder.itemOne = null;
        holder.oneName = null;
        holder.itemTwo = null;
        holder.twoName = null;
        holder.moreTv = null;
        holder.amount = null;
        holder.pay = null;
    }
}
