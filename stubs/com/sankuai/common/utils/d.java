// Stand-in for the common utilities SDK (not available): shows a plain alert with one button.
package com.sankuai.common.utils;

import android.app.Activity;
import android.app.AlertDialog;

public final class d {

    private d() {
    }

    public static void a(Activity activity, String title, String message, int icon, String button) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }
}
