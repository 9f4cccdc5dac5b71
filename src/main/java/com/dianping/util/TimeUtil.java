package com.dianping.util;

/**
 * Time of the app's measurements.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The current time in milliseconds.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
