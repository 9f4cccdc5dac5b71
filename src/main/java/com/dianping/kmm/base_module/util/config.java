package com.dianping.kmm.base_module.util;

import android.content.Context;

import com.meituan.epassport.EPassportSDK;

/**
 * Configuration of the old screens: the environment the debug panel chose (preference "net" of
 * "environment": "beta" or "product") is applied to the account SDK.
 */
public final class config {

    private config() {
    }

    public static void init(Context context) {
        String net = context.getSharedPreferences("environment", Context.MODE_PRIVATE).getString("net", null);
        if (net != null) {
            EPassportSDK.getInstance().setBetaEnv("beta".equals(net));
        }
    }
}
