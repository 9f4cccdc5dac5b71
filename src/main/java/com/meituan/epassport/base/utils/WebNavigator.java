package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link (a web page, or a tel: number) with whatever the device has for it.
 */
public final class WebNavigator {

    private WebNavigator() {
    }

    public static void open(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils2.logError("WebNavigator", e);
        }
    }
}
