/*
 * Writes debug-level log lines; debug and d are other names for log.
 */
package com.dianping.kmm.base_module.config;

import android.util.Log;

/**
 * Debug log of the old screens.
 */
public class KmmLog {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }
}
