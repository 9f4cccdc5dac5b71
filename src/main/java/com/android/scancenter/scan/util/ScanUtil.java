/*
 * Static checks asked before a scan: permissions through the privacy library's permission guard
 * under the scan tag, whether location is on, and which thread is calling.
 */
package com.android.scancenter.scan.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

/**
 * Checks before a scan, asked through the privacy SDK under the scan tag.
 */
public class ScanUtil {

    public static boolean hasPermission(Context context, String scanTag, String permission) {
        // A new guard is made for each check, and any answer other than GRANTED counts as denied.
        return Privacy.createPermissionGuard().checkPermission(context, permission, scanTag) == PermissionGuard.GRANTED;
    }

    /**
     * From Android 12 scanning needs BLUETOOTH_SCAN; before it, a location permission.
     */
    public static boolean hasScanPermission(Context context, String scanTag) {
        // Android 12 is API 31 (S). Below it, the name given here is the permission checked.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? android.Manifest.permission.BLUETOOTH_SCAN : "Locate.once";
        return hasPermission(context, scanTag, permission);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null context or a missing location service reads as disabled.
        if (manager == null) {
            return false;
        }
        // From API 28 one system switch decides. Before that, either the GPS provider or the
        // network provider being enabled is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it is never taken for the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
