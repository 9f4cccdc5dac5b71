/*
 * Holds cashier payment state for the whole process: the total to pay, a payment id and the
 * logged-in member's cards that still have money. getVipCardList reads login and card data from
 * the cart manager, and startPay posts a JSON array to the unifiedpay/pay endpoint. A finished
 * request resets everything through clearData, which also drops the shared instance.
 */
package com.dianping.kmm.entity.cashPay;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.callback.AuthCallback;
import com.dianping.kmm.entity.cashier.vip.VipCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 现金记录
 */
public class CashManager {

    private static CashManager sInstance;
    List<VipCardInfo> vipCardList = new ArrayList<>();
    long payTotalMoney = 0;
    long payMentid = 0;

    public long getPayMentid() {
        return payMentid;
    }

    public void setPayMentid(long payMentid) {
        this.payMentid = payMentid;
    }

    /**
     * Creates the instance lazily. After clearData has set it to null, the next call returns a
     * fresh object, while code still holding the old reference keeps working on that old object.
     */
    public static CashManager getsInstance() {
        if (sInstance == null) {
            synchronized (CashManager.class) {
                sInstance = new CashManager();
            }
        }
        return sInstance;
    }

    public long getPayTotalMoney() {
        return payTotalMoney;
    }

    public void setPayTotalMoney(long payTotalMoney) {
        this.payTotalMoney = payTotalMoney;
    }

    public boolean isVipLogin() {
        return CartManager.getInstance().isVipLogin() ? true : false;
    }


    /**
     * Refills the same list object on every call, so a list returned earlier changes as well. The
     * list is empty when no member is logged in, and only cards with a balance above zero are
     * kept.
     */
    public List<VipCardInfo> getVipCardList() {
        vipCardList.clear();
        if (isVipLogin()) {
            List<VipCardInfo> all = CartManager.getInstance().getVipInfo().getmCardList();
            // only cards that still have a balance
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getBalance() > 0) {
                    vipCardList.add(all.get(i));
                }
            }
        }
        return vipCardList;
    }

    public void startPay(Activity activity, JSONArray jsonArray, final AuthCallback callBack) {

        String[] param = {"param", jsonArray.toString() + ""};
        ApiClient.getInstance().sendRequest(activity, "unifiedpay/pay", param, new RequestCallback<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // The response result is cast to DPObject and passed to the callback before
                // clearData runs. On failure, the stored state is left as it was.
                DPObject dpObject = (DPObject) response.result();

                callBack.onSuccess(dpObject);

                clearData();
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });

    }

    public void clearData() {
        vipCardList.clear();
        payMentid = 0;
        payTotalMoney = 0;
        sInstance = null;
    }
}
