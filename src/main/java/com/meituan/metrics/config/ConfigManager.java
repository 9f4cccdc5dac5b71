package com.meituan.metrics.config;

import com.meituan.metrics.MetricsManager;

/**
 * Which monitors run: traffic is watched once the app has given a metrics configuration that does
 * not disable it.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isTrafficEnabled() {
        MetricsConfig config = MetricsManager.getInstance().getConfig();
        return config != null && !config.isTrafficDisabled();
    }
}
