/*
 * Holds process-wide connection settings, namely host, scheme and an environment type, that can be
 * changed at runtime; their defaults are assigned once when the enum loads.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

public enum  EnvironmentConfig {
    INSTANCE;
    private String swLineName;
    private String mHost;
    private String mScheme;
    private int envType;

    {
        mHost = "login.service.example";
        mScheme = "https";
        envType = 4;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setScheme(String scheme) {
        this.mScheme = scheme;
    }

    public boolean isPlainHttpOrEmpty() {
        // True when the host is null or empty, or when the scheme is exactly "http". The match is
        // case-sensitive, so a scheme of "HTTP" gives false.
        return TextUtils.isEmpty(mHost) || TextUtils.equals(mScheme, "http");
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }
}
