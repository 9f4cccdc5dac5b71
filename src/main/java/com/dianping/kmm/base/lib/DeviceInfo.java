/*
 * Collects and caches device and app identity values on the global application instance: a
 * persisted random UUID, a cached device key read from a file, the distribution channel, the
 * sanitized model name, package version data and a user-agent string built from several of these.
 * Each value lives in a static field that is filled on first request and reused afterwards, with
 * boolean flags where null is a valid loaded result. getUserAgent pulls from getVersionName,
 * getChannel and getDeviceModel, and getChannel and getDeviceModel both pass raw text through
 * sanitize. Many paths read BasicApplication.getInstance(), so that instance must be set before
 * they are called.
 */
package com.dianping.kmm.base.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.utils.AppUtils;
import com.dianping.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 设备信息收集相关
 */

public final class DeviceInfo {

    /**
     * Filled once by getCachedImei and never null afterwards, because a fixed fallback replaces a
     * missing value.
     */
    private static String cachedImei;

    private static String channel;

    /**
     * Set after the first getChannel attempt whether it succeeded or not, so a null channel is not
     * loaded again.
     */
    private static boolean channelLoaded;

    private static String userAgent;

    private static String deviceModel;

    /**
     * Shared by getPackageInfo2 and loadPackageInfo; it stays null after a lookup failure, so the
     * next call retries.
     */
    private static PackageInfo packageInfo;

    private static String deviceId;

    /**
     * Separates "loaded, no stored id" from "not loaded yet", since deviceId may legitimately stay
     * null.
     */
    private static boolean deviceIdLoaded;

    private static String uuid;

    /**
     * Starts empty rather than null, so getWifiMac keeps rereading preferences until a non-empty
     * value has been stored.
     */
    private static String wifiMac = "";


    /**
     * 过滤非法字符
     */
    private static String sanitize(String str) {
        // Keeps ASCII letters, digits and . _ - /, turns each space into an underscore and drops
        // every other character; str must be non-null. Example: "SM-G9 50F (x)" becomes
        // "SM-G9_50F_x".
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.' || c == '_' || c == '-' || c == '/') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }
        return sb.toString();
    }

    private static PackageInfo getPackageInfo2() {
        if (packageInfo == null) {
            try {
                Context context = BasicApplication.getInstance();
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }
        return packageInfo;
    }

    private static String loadDeviceId() {
        // Reads the legacy "deviceId" from the package-named preferences once. A stored value that
        // does not parse as a UUID is deleted from storage, and a null result is cached as well.
        // Without an application instance nothing is marked loaded, so a later call tries again.
        if (!deviceIdLoaded && BasicApplication.getInstance() != null) {
            Context context = BasicApplication.getInstance();
            SharedPreferences prefs = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id != null) {
                try {
                    UUID.fromString(id);
                } catch (Exception e) {
                    // 无效的uuid，清除
                    prefs.edit().remove("deviceId").apply();
                    id = null;
                }
            }
            deviceId = id;
            deviceIdLoaded = true;
        }
        return deviceId;
    }

    public static String getUuid() {
        // Resolution order: cached field, then "uuid" in the "bookinguuid" preferences, then the
        // legacy device id, then a new random UUID. Whatever is chosen is cached for the process.
        if (uuid == null) {
            if (BasicApplication.getInstance() == null) {
                // Returns without caching, so a call made after the application exists still
                // resolves a value.
                return null;
            }
            SharedPreferences mSharedPreferences = BasicApplication.getInstance().getApplicationContext()
                    .getSharedPreferences("bookinguuid", Context.MODE_PRIVATE);
            String id = mSharedPreferences.getString("uuid", "");
            if (TextUtils.isEmpty(id)) {
                // A valid legacy id is copied into the new preferences, so later launches find it
                // there directly.
                id = DeviceInfo.loadDeviceId();
                if (!TextUtils.isEmpty(id)) {
                    mSharedPreferences.edit().putString("uuid", id).apply();
                }
            }
            if (!TextUtils.isEmpty(id)) {
                try {
                    // A stored "uuid" that is not a valid UUID is discarded here and replaced by a
                    // fresh random one below, which overwrites it in storage.
                    UUID.fromString(id);
                } catch (Exception e) {
                    // 无效的uuid，清除
                    id = null;
                }
            }
            if (TextUtils.isEmpty(id)) {
                // Persisting the generated value means the same id is returned across launches.
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("uuid", id);
                editor.apply();
            }
            uuid = id;
        }
        return uuid;
    }

    @Deprecated
    public static String getCachedImei() {
        if (cachedImei == null) {
            // The key ties the cached value to the current build, for example "14;ModelX;BrandY".
            String k = Build.VERSION.RELEASE + ";" + Build.MODEL + ";"
                    + Build.BRAND;
            // The key is truncated to 64 characters and then has its newlines replaced, so it fits
            // on the single first line of the cache file and can match it.
            if (k.length() > 64) {
                k = k.substring(0, 64);
            }
            if (k.indexOf('\n') >= 0) {
                k = k.replace('\n', ' ');
            }
            String key = null;
            String imei = null;
            try {
                // The file is expected to hold two newline-terminated lines, key then value, read
                // with one read of at most 1024 bytes. A missing file, an empty file or a missing
                // newline each throw and are caught, leading to the fallback.
                File cache = new File(BasicApplication.getInstance().getCacheDir(), "cached_imei");
                FileInputStream fin = new FileInputStream(cache);
                byte[] bytes = new byte[1024];
                int length;
                try {
                    length = fin.read(bytes);
                } finally {
                    fin.close();
                }
                String content = new String(bytes, 0, length, "UTF-8");
                int first = content.indexOf('\n');
                key = content.substring(0, first);
                first++;
                int second = content.indexOf('\n', first);
                imei = content.substring(first, second);
            } catch (Exception e) {
                if (isDebug()) {
                    e.printStackTrace();
                }
            }
            // The stored value is used only when its key equals the current build key, so a system
            // update or a different model or brand invalidates it.
            if (k.equals(key)) {
                cachedImei = imei;
            } else {
                cachedImei = null;
            }
            if (cachedImei == null) {
                // A fixed constant string, so the method never returns null.
                cachedImei = "00000000000000";
            }
        }

        return cachedImei;
    }

    public static String getChannel() {
        if (!channelLoaded) {
            PackageInfo info = loadPackageInfo(BasicApplication.getInstance());
            // This package takes its channel from AppUtils. Every other package reads it from
            // the asset source.txt.
            if (info != null && TextUtils.equals(info.packageName, "com.dianping.dppos")) {
                channel = AppUtils.getChannel(BasicApplication.getInstance());
                channelLoaded = true;
            } else {
                // Reads the asset with one read of at most 256 bytes, and sanitize removes a
                // trailing newline and any other unsupported characters, so "market\n" becomes
                // "market". On any exception channel stays null, and the flag set below still
                // stops a retry.
                InputStream in = null;
                try {
                    in = BasicApplication.getInstance().getAssets().open("source.txt");
                    byte[] buf = new byte[256];
                    int len = in.read(buf);
                    if (len > 0) {
                        String source = new String(buf, 0, len);

                        channel = sanitize(source);
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                channelLoaded = true;
            }
        }
        return channel;
    }

    private static PackageInfo loadPackageInfo(Context context) {
        if (packageInfo == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        // Sanitized once and cached; later changes to Build.MODEL are not seen.
        if (deviceModel == null) {
            deviceModel = sanitize(Build.MODEL);
        }
        return deviceModel;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getWifiMac() {
        // Only reads the stored value under "dpwifimac"; an empty result is not cached, so the
        // preferences are read again on the next call.
        if (TextUtils.isEmpty(wifiMac)) {
            SharedPreferences prefs = BasicApplication.getInstance().getSharedPreferences(BasicApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
            wifiMac = prefs.getString("dpwifimac", "");
        }
        return wifiMac;
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            // Builds "MApi 1.1 (<app> <versionName> <channel> <model>; Android <release>)"; for
            // example version 5.2.0, channel "market", model "ModelX" and release 14 give "MApi
            // 1.1 (<app> 5.2.0 market ModelX; Android 14)".
            StringBuilder buf = new StringBuilder("MApi 1.1");
            buf.append(" (");
            try {
                buf.append("com.dianping.dpmerchant " + getVersionName());
            } catch (Exception e) {
                // If reading the version throws, the fixed version "3.0" is used instead.
                buf.append("com.dianping.dpmerchant 3.0");
            }
            try {
                String source = getChannel();
                if (source != null) {
                    buf.append(" ").append(source);
                } else {
                    // A null channel is written as the literal text "null", which keeps the same
                    // number of fields.
                    buf.append(" null");
                }
                buf.append(" ").append(getDeviceModel()).append("; Android ")
                        .append(Build.VERSION.RELEASE);
                buf.append(")");
                userAgent = buf.toString();
            } catch (Exception e) {
                // Any failure while appending channel or model yields this fixed string; either
                // result is cached.
                userAgent = "MApi 1.1 (com.dianping.dpmerchant 3.0 null null; Android "
                        + Build.VERSION.RELEASE + ")";
            }
        }
        return userAgent;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName() {
        // Uses the cached package info shared with loadPackageInfo.
        return getPackageInfo2().versionName;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        return getPackageInfo2().versionCode;
    }

    /**
     * 是否是调试模式
     */
    public static boolean isDebug() {
        // Debug counts as on whenever the logger level is below Integer.MAX_VALUE, so setting the
        // level to MAX_VALUE turns it off.
        return Logger.level < Integer.MAX_VALUE;
    }
}
