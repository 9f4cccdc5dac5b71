/*
 * Static wrappers that pass a tag, a message and, optionally, a throwable to android.util.Log at
 * debug, info or warning level. The private constructor stops instances.
 */
package com.dianping.imagemanager.utils;

import android.util.Log;

/**
 * Log lines of the image and video views.
 */
public class ImageLog {

    private ImageLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
