package com.meituan.epassport.base.utils;

import android.content.Context;

/**
 * Size conversions.
 */
public final class d {

    private d() {
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
