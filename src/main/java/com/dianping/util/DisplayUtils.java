package com.dianping.util;

import android.content.Context;

public class DisplayUtils {

    /** Device pixels for a length in dp, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The same as dpToPx. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The same as dpToPx. */
    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Height of the display in device pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the display in device pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
