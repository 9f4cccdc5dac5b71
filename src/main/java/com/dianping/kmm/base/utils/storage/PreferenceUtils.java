/*
 * Static get and put helpers over one private preferences file, opened through the application
 * context so any context reaches the same file. The numbered getters differ only in the value they
 * return when the key is missing. Writes use apply, which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a put sees the new value.
 */
package com.dianping.kmm.base.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one preferences file for the user, shop and role state.
 */
public class PreferenceUtils {

    public static final String userInfoKey = "user_info";
    public static final String currentShopInfoKey = "current_shop_info";
    public static final String roleModuleKey = "role_module";
    public static final String dispathModuleKey = "dispatch_module";
    public static final String roleInfoJsonKey = "role_info_json";

    private static final String FILE_NAME = "kmm_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is missing, unlike getString3, which returns "".
        return prefs(context).getString(key, null);
    }

    /** Reads a string, "" when none is stored. */
    public static String getString3(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Reads an int, 0 when none is stored. */
    public static int getInt3(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** Reads a flag, false when none is stored. */
    public static boolean getBoolean2(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the disk write; later reads in this process already see the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        // After removal, each getter returns its own default for the key.
        prefs(context).edit().remove(key).apply();
    }
}
