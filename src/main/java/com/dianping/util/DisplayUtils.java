package com.dianping.util;

import android.content.Context;

public class DisplayUtils {

    /** Device pixels for a length in dp, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
