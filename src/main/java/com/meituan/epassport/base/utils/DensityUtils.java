package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Size conversions of the account screens.
 */
public class DensityUtils {

    protected DensityUtils() {
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
