package com.dianping.util;

import android.util.Log;

/**
 * Error log lines of the old framework.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
