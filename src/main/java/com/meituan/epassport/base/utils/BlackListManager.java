package com.meituan.epassport.base.utils;

import android.app.Activity;

/**
 * Tells whether an activity can still show results.
 */
public final class BlackListManager {

    private BlackListManager() {
    }

    /**
     * True when the activity is missing, finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isUnavailable(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isBlocked(Activity activity) {
        return isActivityInvalid(activity);
    }
}
