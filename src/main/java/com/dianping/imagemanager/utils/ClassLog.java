package com.dianping.imagemanager.utils;

import android.util.Log;

/**
 * Error log lines tagged with the class they come from.
 */
public class ClassLog {

    private ClassLog() {
    }

    public static void error(Class<?> type, String message) {
        Log.e(type.getSimpleName(), message);
    }
}
