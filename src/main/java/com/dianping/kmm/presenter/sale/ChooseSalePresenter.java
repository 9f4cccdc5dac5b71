/*
 * Asks the backend for the current shop's employees, grouped, and hands the reply to the attached
 * screen. The constructor attaches the view first. requestSalePersons then shows loading and sends
 * the shop id. It routes either the reply's result or the failure message back to that view, and
 * both callbacks skip the view when it is null at reply time.
 */
package com.dianping.kmm.presenter.sale;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.iview.sale.ChooseSaleView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the current shop's employees by group (employeegroup/querygroupemployee) for the sales
 * person picker.
 */
public class ChooseSalePresenter extends BasePresenter<ChooseSaleView> {

    public ChooseSalePresenter(ChooseSaleView view) {
        attachView(view);
    }

    public void requestSalePersons() {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", String.valueOf(ShopInfoHelp.getInstance().getShopId()));
        view.showLoadingView();
        // The view is cast to Context, so the ChooseSaleView passed to the constructor must also
        // be a Context, such as an activity, or this line throws ClassCastException.
        ApiClient.getInstance().request((Context) view, "employeegroup/querygroupemployee", params, new RequestCallback() {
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
