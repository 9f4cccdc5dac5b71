// Stand-in for the push SDK (not available; its push server neither): start/stop state and the
// beta-environment switch and the ids of the messages the user opened, kept in the "dppushservice"
// preferences.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class PushHelper {

    private static volatile boolean started;

    private PushHelper() {
    }

    public static void startPush(Context context) {
        started = true;
    }

    public static void stopPush(Context context) {
        started = false;
    }

    public static void setBetaEnv(Context context, boolean beta) {
        context.getSharedPreferences(PushServiceHelper.PREFS, Context.MODE_PRIVATE).edit().putBoolean("betaEnv", beta).apply();
    }

    public static boolean isBetaEnv(Context context) {
        return context.getSharedPreferences(PushServiceHelper.PREFS, Context.MODE_PRIVATE).getBoolean("betaEnv", false);
    }

    public static String getPushToken(Context context) {
        return PushServiceHelper.getPushToken(context);
    }

    /** Records the message as read, under "readMessages". */
    public static void markMessageRead(Context context, String msgId) {
        if (msgId == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PushServiceHelper.PREFS, Context.MODE_PRIVATE);
        Set<String> read = new HashSet<>(prefs.getStringSet("readMessages", new HashSet<String>()));
        read.add(msgId);
        prefs.edit().putStringSet("readMessages", read).apply();
    }
}
