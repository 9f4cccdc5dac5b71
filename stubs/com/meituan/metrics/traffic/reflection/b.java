// Stand-in for the performance-metrics SDK's traffic hook for OkHttp 2 clients (not available):
// records each client handed to it.
package com.meituan.metrics.traffic.reflection;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class b {

    private static final Set<Object> hooked = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private b() {
    }

    public static void a(Object okHttpClient) {
        if (okHttpClient != null) {
            hooked.add(okHttpClient);
        }
    }
}
