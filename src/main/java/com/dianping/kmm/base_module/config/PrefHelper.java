/*
 * Reads and writes strings and longs in the private preferences file kmm_pref, opened by name
 * through the given context on every call.
 */
package com.dianping.kmm.base_module.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the old screens, kept in one preferences file.
 */
public class PrefHelper {

    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("kmm_pref", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, so it cannot be told apart from a stored empty
        // value.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the values in memory at once and writes the file in the background,
        // reporting no failure.
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
