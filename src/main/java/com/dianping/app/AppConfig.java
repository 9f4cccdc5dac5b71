package com.dianping.app;

import com.dianping.nvnetwork.NVGlobal;

/**
 * The app's configuration as the old framework reads it: the device's union id is the one the
 * network layer sends.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getUnionId() {
        return NVGlobal.unionid();
    }
}
