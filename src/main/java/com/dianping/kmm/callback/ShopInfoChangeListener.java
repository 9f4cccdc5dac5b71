package com.dianping.kmm.callback;

import com.dianping.kmm.base.common.shop.ShopInfo;

/**
 * Hears that the user switched to another shop.
 */
public interface ShopInfoChangeListener {

    void onShopChanged(ShopInfo shopInfo);
}
