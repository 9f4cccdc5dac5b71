/*
 * Names the device's active network in one word for logs and measurements, treating a missing or
 * unconnected network as offline.
 */
package com.dianping.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** "wifi", "mobile", another transport's name in lower case, or "none" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Locale.ROOT keeps the lower-casing the same on every device locale, so other
            // transports' names come out in plain lower case.
            default:
                return info.getTypeName().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
