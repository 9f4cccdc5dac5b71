package com.meituan.epassport.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages of the account screens.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shown over a dialog: the toast is the same, the view only tells where it was asked from.
     */
    public static void show(Context context, String message, View anchor) {
        show(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
