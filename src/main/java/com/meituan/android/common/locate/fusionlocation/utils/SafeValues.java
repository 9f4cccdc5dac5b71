/*
 * Converts untyped values to typed ones with a fallback default: a null input gives the default,
 * and the number, boolean and long getters also give the default when the cast fails.
 */
package com.meituan.android.common.locate.fusionlocation.utils;

public class SafeValues {

    public static int getInt(Object val, int defaultVal) {
        if (val == null) {
            return defaultVal;
        } else {
            try {
                // The cast unboxes only an Integer, so getInt(5L, 0) throws ClassCastException
                // inside the try and returns 0 rather than 5.
                return (int) val;
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }

    public static String getString(Object val, String defaultVal) {
        if (val == null) {
            return defaultVal;
        } else {
            return (String) val;
        }
    }


    public static double getDouble(Object val, double defaultVal) {
        if (val == null) {
            return defaultVal;
        } else {
            try {
                // Only a boxed Double unboxes here, so an Integer or Float input falls back to the
                // default.
                return (double) val;
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }

    public static boolean getBoolean(Object val, boolean defaultVal) {
        if (val == null) {
            return defaultVal;
        } else {
            try {
                return (boolean) val;
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }

    public static long getLong(Object val, long defaultVal) {
        if (val == null) {
            return defaultVal;
        } else {
            try {
                // An Integer such as 7 is not widened to 7L; the cast fails and the default is
                // returned.
                return (long) val;
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }
}
