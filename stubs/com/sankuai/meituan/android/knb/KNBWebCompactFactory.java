// Stand-in for the web container SDK (not available): makes the WebView-backed container a screen
// or fragment hosts.
package com.sankuai.meituan.android.knb;

import android.app.Activity;

public final class KNBWebCompactFactory {

    private KNBWebCompactFactory() {
    }

    /**
     * May be called while the activity is still being constructed: the container only keeps the
     * reference until onCreate.
     */
    public static KNBWebCompat getKNBCompact(int type, Activity activity) {
        return new KNBWebCompat(activity);
    }
}
