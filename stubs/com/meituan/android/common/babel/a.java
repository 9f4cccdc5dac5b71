// Stand-in for the log-report (babel) SDK (not available): set-up of the reporter (test
// environment flag and identity), used by BabelLogger.
package com.meituan.android.common.babel;

import android.content.Context;

public final class a {

    private static volatile Context appContext;
    private static volatile boolean testEnv;
    private static volatile b config;

    private a() {
    }

    public static void a(Context context, boolean isTestEnv) {
        remember(context);
        testEnv = isTestEnv;
    }

    public static void a(Context context, b cfg) {
        remember(context);
        config = cfg;
    }

    static b config() {
        return config;
    }

    static boolean isTestEnv() {
        return testEnv;
    }

    private static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
