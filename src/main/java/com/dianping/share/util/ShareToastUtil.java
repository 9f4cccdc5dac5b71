/*
 * Shows short toasts for the share flows, and does nothing for calls that pass no context.
 */
package com.dianping.share.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices of the share flows.
 */
public class ShareToastUtil {

    private ShareToastUtil() {
    }

    public static void showToast(Context context, String message) {
        // A null context shows nothing rather than failing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
