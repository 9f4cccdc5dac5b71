// Stand-in for the business-monitor (sniffer) SDK (not available): keeps the context, the id
// provider and the debug flag it is set up with.
package com.meituan.android.common.sniffer;

import android.content.Context;

public final class h {

    private static volatile Context appContext;
    private static volatile i provider;
    private static volatile boolean debug;

    private h() {
    }

    public static void a(Context context, i idProvider) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        provider = idProvider;
    }

    public static void a(boolean isDebug) {
        debug = isDebug;
    }
}
