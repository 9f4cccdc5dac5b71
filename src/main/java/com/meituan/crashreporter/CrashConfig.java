/*
 * Abstract configuration with a default for every getter, so subclasses override only what they
 * supply and the rest of the reporter reads values through these methods. Without overrides, most
 * string getters return empty strings, reporting and upload are on, and debug mode is off.
 */
package com.meituan.crashreporter;

import com.meituan.crashreporter.crash.CrashFilter;
import com.meituan.snare.SnareConfig;

/**
 * 配置信息
 */
public abstract class CrashConfig {

    @Deprecated
    public String getToken() {
        return null;
    }

    @Deprecated
    public String getAppKey() {
        return null;
    }

    @Deprecated
    public boolean isReportEnabled() {
        return true;
    }

    public String getUserId() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }

    @Deprecated
    public int getAppType() {
        return 0;
    }

    /**
     * The app version falls back to getVersionName, so it is null unless one of the two is
     * overridden.
     */
    public String getAppVersion() {
        return getVersionName();
    }

    @Deprecated
    public String getVersionName() {
        return null;
    }

    @Deprecated
    public long getLaunchTime() {
        return -1;
    }

    @Deprecated
    public String getSessionId() {
        return "";
    }

    @Deprecated
    public String getCountry() {
        return "";
    }

    public boolean isUploadEnabled() {
        return true;
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getCustomInfo() {
        return "";
    }

    @Deprecated
    public String getChannelName() {
        return "";
    }

    public String getEnvironment() {
        return "";
    }

    @Deprecated
    public String getFlavor() {
        return "";
    }

    @Deprecated
    public String getProductName() {
        return "";
    }

    public SnareConfig getSnareConfig() {
        return new SnareConfig();
    }

    /**
     * The default filter accepts every crash, whatever the filter name and thread.
     */
    public CrashFilter getCrashFilter() {
        return new CrashFilter() {

            @Override
            public boolean accept(String fitlerName, boolean isMainThread) {
                return true;
            }
        };
    }
}
