// Stand-in for the privacy SDK (not available): marks the start (a) and end (b) of a system
// callback forwarded by an activity, so privacy checks made inside it can be told apart.
package com.meituan.android.privacy.aop;

import java.util.concurrent.atomic.AtomicInteger;

public final class a {

    private static final AtomicInteger depth = new AtomicInteger();

    private a() {
    }

    public static void a() {
        depth.incrementAndGet();
    }

    public static void b() {
        depth.updateAndGet(n -> n > 0 ? n - 1 : 0);
    }
}
