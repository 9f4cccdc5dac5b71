package com.meituan.metrics;

import com.meituan.metrics.config.MetricsConfig;

import java.util.Collections;
import java.util.Map;

/**
 * The metrics monitors' shared state: the configuration the app gives at start-up (through the
 * metrics entry, com.meituan.metrics.b).
 */
public final class MetricsManager {

    private static final MetricsManager INSTANCE = new MetricsManager();

    private volatile MetricsConfig config;

    private MetricsManager() {
    }

    public static MetricsManager getInstance() {
        return INSTANCE;
    }

    public void init(MetricsConfig cfg) {
        config = cfg;
    }

    /**
     * Null until the app has given its configuration.
     */
    public MetricsConfig getConfig() {
        return config;
    }

    /**
     * The React Native (MRN) bundles loaded, by name; this app loads none.
     */
    public Map<String, String> getMrnInfo() {
        return Collections.emptyMap();
    }
}
