// Stand-in for the push SDK (not available; its push server neither): the device's push token,
// made once per install and kept in the "dppushservice" preferences.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushServiceHelper {

    static final String PREFS = "dppushservice";
    private static final String KEY_TOKEN = "pushToken";

    private PushServiceHelper() {
    }

    public static synchronized String getPushToken(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
