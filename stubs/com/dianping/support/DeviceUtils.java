// Stand-in for the support SDK's device utilities (not available): the installed version, read
// from the package manager, and the phone's IMEI where the app may read it (null otherwise).
package com.dianping.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
