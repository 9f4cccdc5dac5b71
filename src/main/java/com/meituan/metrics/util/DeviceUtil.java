package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * Device and memory facts for the crash files; memory sizes in MB.
 */
public final class DeviceUtil {

    private static final long MB = 1024 * 1024;
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su"};

    private DeviceUtil() {
    }

    /** The most heap the app may use. */
    public static long getAppMaxMemory(Context context) {
        return Runtime.getRuntime().maxMemory() / MB;
    }

    /** The device's total memory; -1 when unknown. */
    public static long getDeviceTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / MB;
    }

    /** The heap the app holds now. */
    public static long getAppTotalMemory(Context context) {
        return Runtime.getRuntime().totalMemory() / MB;
    }

    /** Whether an su binary is installed. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The ABIs the device supports, comma-separated. */
    public static String getAbiList() {
        return Build.SUPPORTED_ABIS == null ? "" : TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
