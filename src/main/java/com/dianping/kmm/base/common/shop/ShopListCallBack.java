/*
 * Reports a shop list load: either a failure code and message, or the kept shops.
 */
package com.dianping.kmm.base.common.shop;

import java.util.List;

public interface ShopListCallBack {

    void onError(int code, String msg);

    void onSuccess(List<ShopInfo> shopInfos);
}
