package com.meituan.epassport.base;

import com.meituan.epassport.base.network.EnvironmentConfig;

/**
 * Links of the account component: the merchant service page, on the account backend's host.
 */
public enum AppConfig {
    INSTANCE;

    public Config getConfig() {
        return new Config();
    }

    public static final class Config {

        public String getServiceUrl() {
            return EnvironmentConfig.INSTANCE.getScheme() + "://" + EnvironmentConfig.INSTANCE.getHost() + "/service";
        }
    }
}
