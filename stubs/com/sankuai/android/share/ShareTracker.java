// Stand-in for the share SDK's statistics (not available): counts shares and link requests in
// memory.
package com.sankuai.android.share;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareTracker {

    private static final AtomicInteger shares = new AtomicInteger();
    private static final AtomicInteger requests = new AtomicInteger();

    private ShareTracker() {
    }

    public static void onShare(Context context) {
        shares.incrementAndGet();
    }

    public static void onRequest(Context context) {
        requests.incrementAndGet();
    }
}
