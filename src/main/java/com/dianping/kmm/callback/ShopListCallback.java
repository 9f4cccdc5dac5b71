package com.dianping.kmm.callback;

import com.dianping.kmm.base.common.shop.ShopInfo;

import java.util.List;

/**
 * Result of SessionManager.fetchShopList: the account's shops, or the server's code and message.
 */
public interface ShopListCallback {

    void onSuccess(List<ShopInfo> list);

    void onFailure(int errorCode, String msg);
}
