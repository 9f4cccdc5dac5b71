package com.meituan.android.mss.utils;

import android.util.Log;

/**
 * Debug log of the SDK, silent unless debug is switched on (FlutterMssPlugin does so off the
 * online environment).
 */
public class Logger {

    private static volatile boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
