/*
 * Builds the shared statistics parameter map and merges caller parameters over it.
 * buildCommonParams reads the account ID, shop ID, current module and a test/prod flag from the
 * login, shop and device helpers. mergeCommonParams starts from a freshly built map on each call.
 */
package com.dianping.kmm.base.baseutil.util;

import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class StatCommonParams {

    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> customParams = new HashMap<>();
        try {
            params.put("accountId", UserLoginHelp.getInstance().getUserAccountID());
            params.put("shopId", ShopInfoHelp.getInstance().getShopId());
            params.put("login_mode", ShopInfoHelp.getInstance().getCurrentModule());
            params.put("env", DeviceInfo.isDebug() ? "test" : "prod");

            // The same four values are repeated inside a nested "custom" map. If a helper throws,
            // the map keeps only the keys put before the failure and is still returned.
            customParams.put("accountId", UserLoginHelp.getInstance().getUserAccountID());
            customParams.put("shopId", ShopInfoHelp.getInstance().getShopId());
            customParams.put("env", !DeviceInfo.isDebug() ? "prod" : "test");
            customParams.put("login_mode", ShopInfoHelp.getInstance().getCurrentModule());
            params.put("custom", customParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static Map<String, Object> mergeCommonParams(Map<String, Object> params) {
        Map<String, Object> commParams = buildCommonParams();
        if (params == null) {
            return commParams;
        } else {
            try {
                // Caller keys win: passing shopId=5 replaces the shop ID from ShopInfoHelp, and
                // passing "custom" replaces the whole nested map.
                commParams.putAll(params);
                return commParams;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
