/*
 * Two app helpers: reading the distribution channel from the manifest meta-data, and finding the
 * activity behind a view's context.
 */
package com.dianping.kmm.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

public class AppUtils {

    private static final String DEFAULT_CHANNEL = "default";

    /**
     * The distribution channel: the manifest meta-data "channel", else "default".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data value type is turned into text with String.valueOf, so a numeric
            // channel also works; a missing bundle or key falls through to the default.
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /** The activity a view belongs to, or null. */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps context wrappers, such as a theme wrapper, one base at a time until an Activity
        // turns up; reaching a context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
