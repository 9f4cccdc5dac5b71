/*
 * Builds the query from its arguments and from the order kinds chosen in OrderSearchManage. It
 * shows the loading view, then passes the whole reply or the failure message to the view. The view
 * must be a Fragment, and its activity is the request's context.
 */
package com.dianping.kmm.presenter.cashier;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.entity.cashier.OrderSearchManage;
import com.dianping.kmm.view.cashier.OrderView;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages of the shop's orders (saasorder/list) for one order tab: its status ("0" all, "1"
 * unpaid, "4" refunded), the filter's days, keyword and order kinds.
 */
public class OrderPresenter extends BasePresenter<OrderView> {

    public OrderPresenter(OrderView view) {
        attachView(view);
    }

    public void loadOrders(Long begin, Long end, String keyword, String status, int startIndex) {
        Map<String, String> params = new HashMap<>();
        // A null or non-positive date is sent empty: begin 0 gives begindate "", so no lower bound
        // is passed.
        params.put("begindate", begin == null || begin <= 0 ? "" : String.valueOf(begin));
        params.put("enddate", end == null || end <= 0 ? "" : String.valueOf(end));
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("status", status);
        params.put("ordertypes", OrderSearchManage.getsInstance().getTypeString());
        params.put("startIndex", String.valueOf(startIndex));
        // The loading view shows before the request; setUiDate or showLodeFaildView follows it.
        view.showLoadingView();
        Context context = ((Fragment) view).getActivity();
        ApiClient.getInstance().request(context, "saasorder/list", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                if (view != null) {
                    view.setUiDate((DPObject) response.result());
                }
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                if (view != null) {
                    view.showLodeFaildView(msg);
                }
            }
        });
    }
}
