/*
 * Builds, once per process, a summary of the apps that have a launcher entry: their lowercased
 * package names, how many entries there are, and up to ten system and ten non-system package names
 * joined with hyphens. The first getInstance call runs the launcher query inside the constructor,
 * so every later call returns the same figures, even when a different context is passed. The
 * AppInfo2 and AppInfoList fields are never filled here; they stay null until callers set them
 * through the setters.
 */
package com.meituan.android.common.fingerprint.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meituan.android.common.fingerprint.info.AppInfo2;
import com.meituan.android.common.fingerprint.info.AppInfoList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppInfoCollector {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance and never a partly built one.
     */
    private static volatile AppInfoCollector instance = null;
    private List<AppInfo2> appInfos = null;
    private AppInfoList primaryInfo = null;
    private AppInfoList secondaryInfo = null;
    //代表非系统应用的应用名
    private String userAppNames = "unknown";
    //代表系统应用的应用名
    private String systemAppNames = "unknown";
    /**
     * Counts resolved launcher entries, not distinct apps: one app with two launcher activities is
     * counted twice, and its package name is also added twice to packageNames.
     */
    private int appCount = 0;
    /**
     * Only loadApps fills this list. getPackageNames returns the same list object, so any change a
     * caller makes to it shows up in later calls.
     */
    private List<String> packageNames = new ArrayList<>();

    private AppInfoCollector(Context context) {
        this.loadApps(context);
    }

    /**
     * The context is used only by the call that creates the instance; a context passed to any
     * later call is ignored.
     */
    public static AppInfoCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoCollector.class) {
                if (instance == null) {
                    instance = new AppInfoCollector(context);
                }
            }
        }
        return instance;
    }

    private void loadApps(Context context) {

        // queryLauncherApps returns an empty list rather than null when the query fails, so in
        // that case the names stay "unknown" and the count stays 0.
        List<ApplicationInfo> processedApps = queryLauncherApps(context);

        if (processedApps != null && processedApps.size() != 0) {
            appCount = processedApps.size();

            List<String> systemNames = new ArrayList<>();
            List<String> userNames = new ArrayList<>();
            for (ApplicationInfo info : processedApps) {
                // The full list is lowercased, but the two joined name strings keep the package
                // names exactly as the system reports them.
                packageNames.add(info.packageName.toLowerCase());
                // Each capped list keeps the first ten matches in query order, while appCount and
                // packageNames are not capped. For example, 25 system entries give 10 names in
                // systemAppNames but still count all 25.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    if (systemNames.size() < 10) {
                        systemNames.add(info.packageName);
                    }
                } else {
                    if (userNames.size() < 10) {
                        userNames.add(info.packageName);
                    }
                }
            }
            //默认应用名 unknown，防止出现null的情况
            if (systemNames.size() > 0) {
                //找到第一个为非空系统应用时，更新系统应用名称
                systemAppNames = join(systemNames, '-');
            }
            if (userNames.size() > 0) {
                //找到第一个为非空非系统应用时，更新非系统应用名称
                userAppNames = join(userNames, '-');
            }
        }
    }

    /**
     * 获取手机桌面展示的应用列表
     */
    private static List<ApplicationInfo> queryLauncherApps(Context context) {
        // Created before the try block, so a failure returns whatever entries were added before
        // the exception, possibly none.
        List<ApplicationInfo> appInfos = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Any exception raised here or in the loop is swallowed by the empty catch below.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            if (resolveInfoList != null && resolveInfoList.size() != 0) {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    appInfos.add(resolveInfo.activityInfo.applicationInfo);
                }
            }
        } catch (Throwable e) {
        }
        return appInfos;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public String getUserAppNames() {
        return userAppNames;
    }

    public String getSystemAppNames() {
        return systemAppNames;
    }

    public int getAppCount() {
        return appCount;
    }

    public List<AppInfo2> getAppInfos() {
        return appInfos;
    }

    public AppInfoList getPrimaryInfo() {
        return primaryInfo;
    }

    public AppInfoList getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setAppInfos(List<AppInfo2> appInfos) {
        this.appInfos = appInfos;
    }

    public void setPrimaryInfo(AppInfoList primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public void setSecondaryInfo(AppInfoList secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    /**
     * Appends the separator after every item and then drops the last one. For example, ["a","b"]
     * gives "a-b-", which becomes "a-b". An empty collection gives "".
     */
    private static String join(Collection<String> list, char c) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s).append(c);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

}
