// Stand-in for the statistics SDK's manager (not available): re-reads the environment events are
// reported to (the app's "environment" preference "net": "beta" or the product) and reloads the
// reporting configuration for it (the stand-in keeps no configuration beyond that environment).
package com.meituan.android.common.statistics;

import android.content.Context;

import com.dianping.kmm.base.common.BasicApplication;

public final class StatisticsManager {

    private static volatile String environment = "product";

    private StatisticsManager() {
    }

    public static void updateEnvironment() {
        Context context = BasicApplication.getInstance();
        if (context != null) {
            environment = context.getSharedPreferences("environment", Context.MODE_PRIVATE).getString("net", "product");
        }
    }

    public static void refreshConfig() {
        // the configuration of the environment read last is the one in use; nothing else is kept
    }
}
