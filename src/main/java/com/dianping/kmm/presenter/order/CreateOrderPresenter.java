/*
 * createOrder turns CartManager's current cart into the create request and reports the new order
 * id and pay id to the CashierView. payZeroAmount settles a pay id with a single zero payment.
 * Both calls post with sendRequest, and on failure both show the server's message as a toast
 * before calling the view.
 */
package com.dianping.kmm.presenter.order;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.cashier.bean.EmployeeBean;
import com.dianping.kmm.contract.cashier.CashierView;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the bill of the cart (saasorder/create: its lines with their prices and employees, the
 * people served, the hand-written number, the member and coupon) and settles a bill of nothing
 * to pay (unifiedpay/pay with no amount).
 */
public class CreateOrderPresenter {

    private final CashierView view;

    public CreateOrderPresenter(CashierView view) {
        this.view = view;
    }

    public void createOrder(final Context context, boolean isRecord, int manCount, int womenCount, String note, String phone) {
        CartManager cart = CartManager.getInstance();
        JSONArray lines = new JSONArray();
        try {
            // One JSON line per cart item; the amount is the cart's line price, not one worked out
            // here.
            for (Item item : cart.getItemList()) {
                JSONObject line = new JSONObject();
                line.put("itemID", item.getItemID());
                line.put("count", item.getCount());
                line.put("amount", cart.getLinePrice(item));
                JSONArray employees = new JSONArray();
                // When no employees are chosen, employeeIds is sent as an empty array rather than
                // left out.
                if (item.getSelectEmpyList() != null) {
                    for (EmployeeBean e : item.getSelectEmpyList()) {
                        employees.put(e.getEmployeeId());
                    }
                }
                line.put("employeeIds", employees);
                lines.put(line);
            }
        } catch (JSONException e) {
            // org.json throws here only for a null name or a non-finite number; wrapping the
            // exception ends the call before anything is sent.
            throw new IllegalStateException(e);
        }
        // Names and values alternate in one array. A cart with no member sends clientId 0, no
        // chosen coupon sends couponId 0, and payAmount is the cart's total with the true flag.
        String[] params = {
                "orderid", String.valueOf(cart.getOrderId()),
                "items", lines.toString(),
                "isRecord", String.valueOf(isRecord),
                "maleCount", String.valueOf(manCount),
                "femaleCount", String.valueOf(womenCount),
                "handwritingOrderNO", note,
                "mobileNO", phone,
                "clientId", String.valueOf(cart.isVip() ? cart.getVipInfo().getClientId() : 0),
                "couponId", String.valueOf(cart.getSelectedCoupon() == null ? 0 : cart.getSelectedCoupon().getCouponReceiveID()),
                "payAmount", String.valueOf(cart.getTotalAmount(true))};
        ApiClient.getInstance().sendRequest(context, "saasorder/create", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                DPObject reply = (DPObject) response.result();
                view.showCreateSuccess(reply.getLong("orderId"), reply.getLong("payId"));
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                ToastUtils.show(context, msg);
                // The second argument is always 0 here.
                view.showCreateFaild(code, 0);
            }
        });
    }

    public void payZeroAmount(final Context context, long payId) {
        JSONArray pay = new JSONArray();
        try {
            // A single entry for the pay id with amount 0 and amountType 1, sent as a JSON array
            // string in the param field.
            pay.put(new JSONObject().put("payId", payId).put("amountType", 1).put("amount", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiClient.getInstance().sendRequest(context, "unifiedpay/pay", new String[]{"param", pay.toString()}, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                view.showPaySuccess();
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                ToastUtils.show(context, msg);
                view.showPayFaild(msg);
            }
        });
    }
}
