/*
 * Holds the web and API base URLs for each environment, the logout path and the current swimlane
 * as static state, and builds the MApi User-Agent string from the app version, channel and device.
 * The URL fields are public and non-final, so any code can replace them at run time.
 */
package com.dianping.kmm.base.network;

import android.os.Build;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.utils.AppUtils;

public class KmmDomainUtils {

    public static String H5_DOMAIN_BETA = "http://beta.host.example";

    public static String H5_DOMAIN_RELEASE = "https://release.host.example";

    public static String H5_DOMAIN_RELEASE_OLD = "http://release.host.example";

    public static String KMM_DOMAIN_BETA = "http://beta.host.example/";

    //配置渠道的域名
    public static String KMM_DOMAIN_CHANNEL_20 = "https://mock.host.example/";

    public static String KMM_DOMAIN_QA = "https://qa.host.example/";

    public static String KMM_DOMAIN_RELEASE = "http://release.host.example/";

    public static String getKmmDomainChannel20() {
        return KMM_DOMAIN_CHANNEL_20;
    }


    public static final String KMM_LOGOUT = "rest/saas/useraccount/logout";

    private static String Swimlane = "1960-ionpn";

    /**
     * Matches the starting value of Swimlane, so callers can restore it after calling setSwimlane.
     */
    public static final String defaultSwimlane = "1960-ionpn";

    public static String getSwimlane() {
        return Swimlane;
    }

    public static void setSwimlane(String swimlane) {
        Swimlane = swimlane;
    }

    /**
     * With version 2.3.0, no channel and model M this gives "MApi 1.1 (com.dianping.kmm 2.3.0 null
     * M; Android <release>)". If reading the version throws, "com.dianping.kmm 1.0.0" is used
     * instead; the product name is appended only after the version is read, so no partial text is
     * left. If the channel or device step throws, the whole fixed fallback string is returned.
     */
    public static String getUserAgent() {
        StringBuilder userAgent = new StringBuilder("MApi 1.1 (");
        try {
            String versionName = DeviceInfo.getVersionName();
            userAgent.append("com.dianping.kmm");
            userAgent.append(" ");
            userAgent.append(versionName);
        } catch (Exception exception) {
            userAgent.append("com.dianping.kmm 1.0.0");
        }
        try {
            String channel = AppUtils.getChannel(BasicApplication.getInstance());
            if (channel != null) {
                userAgent.append(" ");
                userAgent.append(channel);
            } else {
                userAgent.append(" null");
            }
            userAgent.append(" ").append(Build.MODEL).append("; Android ").append(Build.VERSION.RELEASE).append(")");
        } catch (Exception exception) {
            return "MApi 1.1 (com.dianping.kmm 1.0.0 null null; Android " + Build.VERSION.RELEASE + ")";
        }

        return userAgent.toString();
    }

}
