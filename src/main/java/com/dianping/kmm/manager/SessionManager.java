package com.dianping.kmm.manager;

import android.content.Context;

import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopListCallBack;
import com.dianping.kmm.base.common.shop.ShopListManager;
import com.dianping.kmm.callback.ShopListCallback;

import java.util.List;

/**
 * The signed-in session of the old shell: the shops the account may work in, as the main shop
 * list loads them (shops tagged 1 left out).
 */
public class SessionManager {

    private static SessionManager sInstance;

    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    public void fetchShopList(Context context, final ShopListCallback callback) {
        ShopListManager.getsInstance().getShopList(context, new ShopListCallBack() {
            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onSuccess(List<ShopInfo> shopInfos) {
                callback.onSuccess(shopInfos);
            }
        });
    }
}
