package com.dianping.update.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.monitor.MonitorService;
import com.dianping.update.config.BaseConfig;

/**
 * The update configuration: what is offered (AppInfo), where measurements go (Monitor) and how
 * a checked package is installed.
 */
public class Config extends BaseConfig {

    private final AppInfo appInfo = new AppInfo();
    private final Monitor monitor = new Monitor();

    Config() {
        Context context = BasicApplication.getInstance();
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        appInfo.appName = String.valueOf(context.getPackageManager().getApplicationLabel(info));
        appInfo.iconRes = info.icon;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            appInfo.versionCode = 0;
        }
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    /**
     * Hands the package that passed its check (saved as "installPath" in the "app_update"
     * preferences) to the system installer; nothing happens when no package passed.
     */
    public void install(Context context) {
        String path = context.getSharedPreferences("app_update", Context.MODE_PRIVATE).getString("installPath", "");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The offered version: the update flow sets versionCode and checksum (MD5 of the package);
     * the name and icons default to the running app's.
     */
    public static class AppInfo {
        public String appName;
        public int versionCode;
        public int iconRes;
        public int smallIconRes;
        public String checksum;
    }

    /**
     * Hands each measurement to the app's "monitor" service.
     */
    public static class Monitor {
        public void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                           int responseBytes, int responseTime, String ip, String extend) {
            BasicApplication app = BasicApplication.getInstance();
            Object service = app == null ? null : app.getService("monitor");
            if (service instanceof MonitorService) {
                ((MonitorService) service).pv4(time, command, network, tunnel, code, requestBytes, responseBytes,
                        responseTime, ip, extend);
            }
        }
    }
}
