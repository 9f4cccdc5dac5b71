package com.dianping.util;

import android.content.Context;

/**
 * View helpers of the old framework.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** The same as DisplayUtils.dpToPx. */
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
