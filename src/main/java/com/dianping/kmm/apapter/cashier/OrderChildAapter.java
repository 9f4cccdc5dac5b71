/*
 * Binds order records, each a DPObject, to rows of an order list and sends taps on a row or its
 * pay button to other screens. For each row, onBindViewHolder gets the holder and its order, and
 * bindOrder sets text and visibility from the order's type and status codes. A row tap either
 * calls the registered OrderSelectListener or opens a web detail page. The pay button stores the
 * order in the shared CashierManager and starts one of two cashier activities depending on the
 * status. The constructor's context is used for resources and intents and must be an Activity when
 * payment starts.
 */
package com.dianping.kmm.apapter.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.activities.cashier.OrderCreateActivity;
import com.dianping.kmm.apapter.BaseListAdapter;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.mapi.ServerConfig;
import com.dianping.kmm.cashier.activity.ComDetailWebActivity;
import com.dianping.kmm.cashier.manager.CashierManager;

import java.util.ArrayList;
import java.util.List;

public class OrderChildAapter extends BaseListAdapter<DPObject> {

    private LayoutInflater inflater;
    private Context context;
    private OrderSelectListener orderListener;
    List<String> orderIds = new ArrayList<>();

    public OrderChildAapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Row taps are wired only if this is set before rows are bound; rows bound while it is null
     * get no click listener from this adapter.
     */
    public void setOrderListener(OrderSelectListener orderListener) {
        this.orderListener = orderListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ov_root)
        View root;
        @BindView(R.id.order_type)
        TextView orderType;
        @BindView(R.id.order_time)
        TextView orderTime;
        @BindView(R.id.order_status)
        TextView orderStatus;
        @BindView(R.id.order_num)
        TextView orderNum;
        @BindView(R.id.handwrite_num)
        TextView handNum;
        @BindView(R.id.content_head)
        TextView contentHead;
        @BindView(R.id.item_one)
        View itemOne;
        @BindView(R.id.itemone_name)
        TextView oneName;
        @BindView(R.id.item_two)
        View itemTwo;
        @BindView(R.id.itemtwo_name)
        TextView twoName;
        @BindView(R.id.more_sum)
        TextView moreTv;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.pay)
        TextView pay;

        /**
         * Binding here assigns all annotated fields from the inflated order_overview row, so
         * bindOrder can use them right away.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
        // parent still supplies layout params.
        View view = inflater.inflate(R.layout.order_overview, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position, final DPObject order) {
        bindOrder((MyViewHolder) baseHolder, order);

        // Without a listener the row gets no click handler at all, even for the web-detail types 3
        // and 4, which do not use the listener.
        if (orderListener != null) {
            ((MyViewHolder) baseHolder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 orders go to the listener with their id; types 3 and 4 open
                    // ComDetailWebActivity, so id 123 yields the web base URL plus
                    // "/orderdetails?orderid=123"; any other type does nothing.
                    int type = order.getInt("orderType");
                    if (type == 1) {
                        orderListener.onOrderSelected(order.getLong("orderID"));
                    } else if (type == 3 || type==4) {
                        Intent intent = new Intent(context, ComDetailWebActivity.class);
                        intent.putExtra("url", ServerConfig.getWebBaseUrl() + "/orderdetails?orderid=" + order.getLong("orderID"));
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Type codes 1, 3 and 4 choose the label, handwritten number, header line and product layout,
     * and status codes 4, 2, 7 and 1 choose the status text and colour; other codes set nothing on
     * those views.
     */
    private void bindOrder(MyViewHolder holder, final DPObject order) {
        int type = order.getInt("orderType");
        if (type == 1) {
            holder.orderType.setText("开单");
        } else if (type == 3) {
            holder.orderType.setText("开卡");
        } else if (type == 4) {
            holder.orderType.setText("充值");
        }

        int status = order.getInt("status");
        holder.orderTime.setText(order.getString("createOrderTime"));
        holder.orderNum.setText("订单号：" + order.getString("orderDisplayID"));
        // Type 1 always shows the handwritten order line, with "-" when the field is empty; types
        // 3 and 4 hide it.
        if (type == 1) {
            String handNum = order.getString("handwritingOrderNO");
            if (TextUtils.isEmpty(handNum)) {
                holder.handNum.setVisibility(View.VISIBLE);
                holder.handNum.setText("手工单号：-");
            } else {
                holder.handNum.setVisibility(View.VISIBLE);
                holder.handNum.setText("手工单号：" + PriceFormatter.formatOrderNumber(handNum));
            }
        } else if (type == 3) {
            holder.handNum.setVisibility(View.GONE);
        } else if (type == 4) {
            holder.handNum.setVisibility(View.GONE);
        }

        // Status 4 is shown in grey and 2 in the shop_share colour; 7 and 1 share the
        // coupon_amount colour with different text.
        if (4 == status) {
            holder.orderStatus.setText("已退款");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.gray));
        } else if (2 == status) {
            holder.orderStatus.setText("已收款");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.shop_share));
        } else if (7 == status) {
            holder.orderStatus.setText("收款中");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.coupon_amount));
        } else if (1 == status) {
            holder.orderStatus.setText("待收款");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.coupon_amount));
        }

        // The header line is hidden for type 1, shows the card template name for type 3 only when
        // the nested DTO and its name are present, and shows the recharge amount for type 4 only
        // when it is above zero.
        if (type == 1) {
            holder.contentHead.setVisibility(View.GONE);
        } else if (type == 3) {
            DPObject cardInfoDto = order.getObject("createCardInfoDTO");
            if (cardInfoDto != null) {
                String cardName = cardInfoDto.getString("membershipCardTemplateName");
                if (!TextUtils.isEmpty(cardName)) {
                    holder.contentHead.setVisibility(View.VISIBLE);
                    holder.contentHead.setText(cardName);
                } else {
                    holder.contentHead.setVisibility(View.GONE);
                }
            } else {
                holder.contentHead.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            // The amount is read with getInt and widened to long, then PriceFormatter.formatPrice
            // and a yen sign are applied.
            long amount = order.getInt("cardRechargeAmount");
            if (amount > 0) {
                holder.contentHead.setVisibility(View.VISIBLE);
                holder.contentHead.setText("充值金额：" + "\u00A5" + PriceFormatter.formatPrice(amount));
            } else {
                holder.contentHead.setVisibility(View.GONE);
            }
        }

        // Products appear in at most two rows plus a count line. For example, type 1 with 5
        // products shows products 0 and 1 and "等5项", while type 3 with 2 products shows only
        // product 0 and "等2项". Type 4 follows type 3 when cardRechargeAmount is above zero and
        // follows type 1 otherwise.
        final DPObject[] products = order.getArray("products");
        // With no products, both item rows and the count line are hidden.
        if (products == null || products.length < 1) {
            holder.itemOne.setVisibility(View.GONE);
            holder.itemTwo.setVisibility(View.GONE);
            holder.moreTv.setVisibility(View.GONE);
        } else if (products.length == 1) {
            holder.itemOne.setVisibility(View.VISIBLE);
            holder.itemTwo.setVisibility(View.GONE);
            holder.moreTv.setVisibility(View.GONE);

            bindItemOne(holder, products[0], type);
        } else if (products.length == 2) {
            // With exactly two products, type 1 lists both without a count line, so type 1 shows
            // the count line only from three products up.
            if (type == 1) {
                holder.itemOne.setVisibility(View.VISIBLE);
                holder.itemTwo.setVisibility(View.VISIBLE);
                holder.moreTv.setVisibility(View.GONE);
                bindItemOne(holder, products[0], type);
                bindItemTwo(holder, products[1], type);
            } else if (type == 4) {
                // Read again here so type 4 chooses between a one-row summary and a two-row list
                // by whether a recharge amount exists.
                long rechargeAmount = order.getInt("cardRechargeAmount");
                if (rechargeAmount > 0) {
                    holder.itemOne.setVisibility(View.VISIBLE);
                    holder.itemTwo.setVisibility(View.GONE);
                    holder.moreTv.setVisibility(View.VISIBLE);


                    bindItemOne(holder, products[0], type);
                    holder.moreTv.setText("等" + products.length + "项");
                } else {
                    holder.itemOne.setVisibility(View.VISIBLE);
                    holder.itemTwo.setVisibility(View.VISIBLE);
                    holder.moreTv.setVisibility(View.GONE);

                    bindItemOne(holder, products[0], type);
                    bindItemTwo(holder, products[1], type);
                }
            } else if (type == 3) {
                holder.itemOne.setVisibility(View.VISIBLE);
                holder.itemTwo.setVisibility(View.GONE);
                holder.moreTv.setVisibility(View.VISIBLE);

                bindItemOne(holder, products[0], type);
                holder.moreTv.setText("等" + products.length + "项");
            }
        } else {
            if (type == 1) {
                holder.itemOne.setVisibility(View.VISIBLE);
                holder.itemTwo.setVisibility(View.VISIBLE);
                holder.moreTv.setVisibility(View.VISIBLE);
                holder.moreTv.setText("等" + products.length + "项");

                bindItemOne(holder, products[0], type);
                bindItemTwo(holder, products[1], type);
            } else if (type == 4) {
                long rechargeAmount = order.getInt("cardRechargeAmount");
                if (rechargeAmount > 0) {
                    holder.itemOne.setVisibility(View.VISIBLE);
                    holder.itemTwo.setVisibility(View.GONE);
                    holder.moreTv.setVisibility(View.VISIBLE);

                    bindItemOne(holder, products[0], type);
                    holder.moreTv.setText("等" + products.length + "项");
                } else {
                    holder.itemOne.setVisibility(View.VISIBLE);
                    holder.itemTwo.setVisibility(View.VISIBLE);
                    holder.moreTv.setVisibility(View.VISIBLE);
                    holder.moreTv.setText("等" + products.length + "项");
                    bindItemOne(holder, products[0], type);
                    bindItemTwo(holder, products[1], type);
                }
            } else if (type == 3) {
                holder.itemOne.setVisibility(View.VISIBLE);
                holder.itemTwo.setVisibility(View.GONE);
                holder.moreTv.setVisibility(View.VISIBLE);
                bindItemOne(holder, products[0], type);
                holder.moreTv.setText("等" + products.length + "项");
            }
        }

        // The pay amount is an int from payAmount, formatted by PriceFormatter.formatPrice behind
        // a yen sign.
        holder.amount.setText("\u00A5" + PriceFormatter.formatPrice(order.getInt("payAmount")));

        // Visibility comes from allowToPay, while the click action below comes from status, so a
        // visible button with a status other than 1 or 7 has no click listener.
        if (canPay(order)) {
            holder.pay.setVisibility(View.VISIBLE);
        } else {
            holder.pay.setVisibility(View.GONE);
        }

        // Status 1 starts payment through item selection and status 7 resumes it directly with the
        // remaining amount; otherwise the listener is cleared so a recycled row keeps no old
        // action.
        if (status == 1) {
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment(order, false);
                }
            });
        } else if (status == 7) {
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment(order, true);
                }
            });
        } else {
            holder.pay.setOnClickListener(null);
        }

    }

    /**
     * Type 1 rows show an optional item code before the sku name; other types also append the
     * quantity, so code "A1", sku "Wash" and quantity 2 give "A1 Wash x 2".
     */
    private void bindItemOne(MyViewHolder holder, DPObject obj, int type) {
        String code = obj.getString("itemCode");
        if (type == 1) {
            if (TextUtils.isEmpty(code)) {
                holder.oneName.setText(obj.getString("skuName"));
            } else {
                holder.oneName.setText(code + " " + obj.getString("skuName"));
            }
        } else {
            if (TextUtils.isEmpty(code)) {
                holder.oneName.setText(obj.getString("skuName") + " x " + obj.getInt("quantity"));
            } else {
                holder.oneName.setText(code + " " + obj.getString("skuName") + " x " + obj.getInt("quantity"));
            }
        }
    }

    /**
     * Same format as bindItemOne for the second row, except the quantity follows "x" with no
     * space, as in "A1 Wash x2".
     */
    private void bindItemTwo(MyViewHolder holder, DPObject obj, int type) {
        String code = obj.getString("itemCode");
        if (type == 1) {
            if (TextUtils.isEmpty(code)) {
                holder.twoName.setText(obj.getString("skuName"));
            } else {
                holder.twoName.setText(code + " " + obj.getString("skuName"));
            }
        } else {
            if (TextUtils.isEmpty(code)) {
                holder.twoName.setText(obj.getString("skuName") + " x" + obj.getInt("quantity"));
            } else {
                holder.twoName.setText(code + " " + obj.getString("skuName") + " x" + obj.getInt("quantity"));
            }
        }
    }

    /**
     * Only an allowToPay value of exactly 1 counts as payable.
     */
    private boolean canPay(DPObject order) {
        return order.getInt("allowToPay") == 1;
    }

    private void startPayment(DPObject order, boolean fromOrderDirect) {

        // Before the next screen starts, the order is recorded as current in the shared instance
        // from CashierManager.getInstance(), together with whether payment resumes directly.
        CashierManager.getInstance().setCurrentOrder(order, fromOrderDirect);

        Intent intent = null;
        // Starting the screens needs the constructor's context to be an Activity; any other
        // Context makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        // A direct resume opens OrderCreateActivity with remainAmount as pay_amount and
        // from_order_direct set; a fresh payment opens ItemSelectActivity with no amount.
        if (fromOrderDirect) {
            intent = new Intent(activity, OrderCreateActivity.class);
            intent.putExtra("pay_amount", order.getInt("remainAmount"));
            intent.putExtra("from_order_direct", true);
        } else {
            intent = new Intent(activity, ItemSelectActivity.class);
        }
        // Both paths send need_jump and from_or_list set to true.
        intent.putExtra("need_jump", true);
        intent.putExtra("from_or_list", true);
        activity.startActivity(intent);
    }

    public interface OrderSelectListener {

        /**
         * Receives the orderID of a tapped row whose orderType is 1.
         */
        void onOrderSelected(long orderId);
    }
}
