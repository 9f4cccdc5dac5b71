/*
 * Wraps android.util.Log with a global threshold: a message is logged only when its priority is at
 * least level, and the overloads without a tag use the default tag.
 */
package com.dianping.util;

import android.util.Log;

public class Logger {
    /**
     * Integer.MAX_VALUE is above every Log priority, so nothing is logged by default; setting
     * level to Log.WARN lets warn and error through and drops debug and info, and 0 lets
     * everything through.
     */
    public static int level = Integer.MAX_VALUE;
    private static String defaultTag = "dianping";

    public static void debug(String tag, String formatString) {
        if (Log.DEBUG >= level)
            Log.d(tag, formatString);
    }

    public static void debug(String formatString) {
        if (Log.DEBUG >= level)
            Log.d(defaultTag, formatString);

    }

    public static void info(String tag, String formatString) {
        if (Log.INFO >= level)
            Log.i(tag, formatString);

    }

    public static void warn(String tag, String formatString) {
        if (Log.WARN >= level)
            Log.w(tag, formatString);

    }

    public static void warn(String tag, String formatString, Throwable e) {
        if (Log.WARN >= level)
            Log.w(tag, formatString, e);

    }

    public static void warn(String formatString) {
        if (Log.WARN >= level)
            Log.w(defaultTag, formatString);
    }

    public static void error(String tag, String formatString) {
        if (Log.ERROR >= level)
            Log.e(tag, formatString);

    }

    public static void error(String formatString) {
        if (Log.ERROR >= level)
            Log.e(defaultTag, formatString);
    }
}
