// Stand-in for the performance-metrics SDK's traffic hook for the NV network service builder
// (not available): records each builder handed to it.
package com.meituan.metrics.traffic.reflection;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class e {

    private static final Set<Object> hooked = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private e() {
    }

    public static void a(Object networkServiceBuilder) {
        if (networkServiceBuilder != null) {
            hooked.add(networkServiceBuilder);
        }
    }
}
