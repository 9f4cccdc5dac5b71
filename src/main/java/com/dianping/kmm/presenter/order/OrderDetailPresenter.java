/*
 * Each call sends one order id and reports to OrderDetailView. The detail reply's lists are
 * renamed to the entity's field names and then parsed with Gson, and the view gets both the parsed
 * order and the raw DPObject. The refund and refund-result replies are passed on unchanged.
 */
package com.dianping.kmm.presenter.order;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.entity.cashier.OrderDetail.OrderDetail;
import com.dianping.kmm.views.cashier.OrderDetailView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One order: its detail (saasorder/detail), its refund with the shop's order password
 * (saasorder/refund) and the refund's result (saasorder/refundresult).
 */
public class OrderDetailPresenter {

    private final OrderDetailView view;

    public OrderDetailPresenter(OrderDetailView view) {
        this.view = view;
    }

    /**
     * The parameter map shared by detail and refund result; refund sends the same orderid in its
     * own array.
     */
    private static Map<String, String> order(long orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", String.valueOf(orderId));
        return params;
    }

    public void loadOrderDetail(Context context, long orderId) {
        ApiClient.getInstance().request(context, "saasorder/detail", order(orderId), new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                DPObject data = ((DPObject) response.result()).getObject("data");
                view.querySuccess(detail(data), data);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                view.queryFaild(msg);
            }
        });
    }

    /** The reply's order, its lists under the names the entities keep them. */
    static OrderDetail detail(DPObject data) {
        // Relies on the DPObject's string form being JSON. The reply must hold a products array;
        // it is moved under mProductList and each product's promos under mPromoList, the names the
        // entity fields carry. Example: {"products":[{"promos":[]}]} becomes
        // {"mProductList":[{"mPromoList":[]}]}.
        JsonObject json = JsonParser.parseString(data.toString()).getAsJsonObject();
        json.add("mProductList", json.remove("products"));
        for (com.google.gson.JsonElement p : json.getAsJsonArray("mProductList")) {
            p.getAsJsonObject().add("mPromoList", p.getAsJsonObject().remove("promos"));
        }
        return new Gson().fromJson(json, OrderDetail.class);
    }

    public void refundOrder(Context context, long orderId, String password) {
        // The password goes with the order id. The reply goes to refundSuccess as it is, and a
        // failure passes both the code and the message.
        String[] params = {"orderid", String.valueOf(orderId), "password", password};
        ApiClient.getInstance().sendRequest(context, "saasorder/refund", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                view.refundSuccess((DPObject) response.result());
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                view.refundFail(code, msg);
            }
        });
    }

    /**
     * The arguments come as id then context, the reverse of loadOrderDetail.
     */
    public void queryRefundResult(long orderId, Context context) {
        ApiClient.getInstance().request(context, "saasorder/refundresult", order(orderId), new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                view.queryrefundResultSuccess((DPObject) response.result());
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                view.queryrefundResultFail(msg);
            }
        });
    }
}
