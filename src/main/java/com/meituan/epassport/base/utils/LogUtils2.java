package com.meituan.epassport.base.utils;

import android.util.Log;

import com.meituan.epassport.base.EPassportSdkManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logging of the account component. Plain lines are written in debug mode only; errors always.
 * logStart/logSuccess/logFailure time one kind of request (e.g. 1 = account sign-in).
 */
public final class LogUtils2 {

    private static final String TAG = "EPassport";
    private static final Map<Integer, Long> START_TIMES = new ConcurrentHashMap<>();

    private LogUtils2() {
    }

    public static void log(String tag, String message) {
        if (EPassportSdkManager.isDebug()) {
            Log.d(TAG, tag + ": " + message);
        }
    }

    /**
     * A line that is written in every mode.
     */
    public static void warn(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(TAG, tag, e);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void logStart(int type) {
        START_TIMES.put(type, System.currentTimeMillis());
        log("request" + type, "start");
    }

    public static void logSuccess(int type) {
        log("request" + type, "success after " + elapsed(type) + " ms");
    }

    public static void logFailure(int type, Throwable e) {
        Log.e(TAG, "request" + type + " failed after " + elapsed(type) + " ms", e);
    }

    private static long elapsed(int type) {
        Long start = START_TIMES.remove(type);
        return start == null ? -1 : System.currentTimeMillis() - start;
    }
}
