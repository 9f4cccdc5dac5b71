/*
 * Posts a message to the activity's UI thread and shows it either as a platform Toast below
 * Android O or through widget c, placed bottom-centre, from O on.
 */
package com.dianping.kmm.base.lib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.dianping.kmm.base.common.BasicApplication;
import com.sankuai.meituan.android.ui.widget.c;

public class ToastUtils {

    public static void showToast(Activity activity, String message) {
        // The short overload passes -1 as the duration.
        showToast(activity, message, -1);
    }

    public static void showToast(final Activity activity, final String message, final int duration) {
        // A null activity shows nothing, because its UI thread is needed.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // The application context is used here, not the activity.
                        Toast.makeText(BasicApplication.getInstance(), message, duration).show();
                    } else {
                        new c(activity, message, duration)
                                .d(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                                .a(0, 0, 0, c.a(activity, 50.0F))
                                .b();
                    }
                }
            });
        }
    }
}
