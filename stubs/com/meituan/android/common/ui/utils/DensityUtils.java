// Stand-in for the common UI library (not available): converts dp to whole pixels for the
// display.
package com.meituan.android.common.ui.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
