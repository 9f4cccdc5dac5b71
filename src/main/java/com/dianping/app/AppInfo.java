package com.dianping.app;

import com.dianping.kmm.base.lib.DeviceInfo;

/**
 * The installed app as the old framework reads it: version, channel and debug mode.
 */
public class AppInfo {

    public static boolean isDebug() {
        return DeviceInfo.isDebug();
    }

    public static String getVersionName() {
        return DeviceInfo.getVersionName();
    }

    public static int getVersionCode() {
        return DeviceInfo.getVersionCode();
    }

    /**
     * The distribution source (channel) the package was built for.
     */
    public static String getSource() {
        return DeviceInfo.getChannel();
    }
}
