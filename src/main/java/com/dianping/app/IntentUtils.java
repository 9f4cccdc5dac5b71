package com.dianping.app;

import android.content.Intent;
import android.net.Uri;

import com.dianping.kmm.base.common.BasicApplication;

/**
 * Prepares the intents the old screens start.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A link in one of the app's own schemes (kemanman, kmm, jla) without a target is kept inside
     * this app.
     */
    public static void prepare(Intent intent) {
        Uri data = intent.getData();
        BasicApplication app = BasicApplication.getInstance();
        if (data == null || app == null || intent.getComponent() != null || intent.getPackage() != null) {
            return;
        }
        String scheme = data.getScheme();
        if ("kemanman".equals(scheme) || "kmm".equals(scheme) || "jla".equals(scheme)) {
            intent.setPackage(app.getPackageName());
        }
    }
}
