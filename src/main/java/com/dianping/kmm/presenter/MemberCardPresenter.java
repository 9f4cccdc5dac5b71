/*
 * Requests client/vipinfo for one client id and hands the converted member to CartManager.bindVip.
 * The conversion is LoginPresenter.vipInfo, the same one the checkout login uses.
 */
package com.dianping.kmm.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.presenter.cashier.LoginPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a member just created with its cards (client/vipinfo) and signs it in at the cart.
 */
public class MemberCardPresenter {

    public void loadMemberCard(int clientId, final Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("clientId", String.valueOf(clientId));
        ApiClient.getInstance().request(activity, "client/vipinfo", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                CartManager.getInstance().bindVip(LoginPresenter.vipInfo(((DPObject) response.result()).getObject("data")), false, false);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                // On failure the cart is left as it was and the server's message is shown.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
