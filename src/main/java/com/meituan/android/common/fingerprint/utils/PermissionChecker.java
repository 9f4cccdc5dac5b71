/*
 * Reports whether a permission is granted, but answers false while ForegroundTracker says the app
 * is in the background, and also when any exception is thrown.
 */
package com.meituan.android.common.fingerprint.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

    public static boolean hasPermission(String permission, Context context) {
        try {
            // While in the background, a granted permission still reads as not granted here.
            if (!ForegroundTracker.isForeground()) {
                return false;
            }

            boolean isPermissionOk = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                /**
                 * target 23 以下的 app 在 6.0 及以上设备上使用兼容方式查询 permission.
                 */
                if (context.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    // The app targets 23 or higher on a 6.0+ device, so the context's own runtime
                    // check is used.
                    isPermissionOk = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                } else {
                    // The androidx checker also returns its own denial codes, for example when an
                    // app operation is denied. Only PERMISSION_GRANTED counts as true.
                    isPermissionOk = (androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                }
            } else {
                isPermissionOk = androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }

            return isPermissionOk;
        } catch (Exception e) {
            return false;
        }

    }

}
