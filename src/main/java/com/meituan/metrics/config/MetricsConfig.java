package com.meituan.metrics.config;

/**
 * The app's metrics configuration; each setting keeps its default unless the app overrides it.
 * The url patterns (regular expressions matched against the whole url) sort traffic into web,
 * primary and secondary; the empty default matches no url.
 */
public abstract class MetricsConfig {

    public String getWebUrlPattern() {
        return "";
    }

    public String getPrimaryUrlPattern() {
        return "";
    }

    public String getSecondaryUrlPattern() {
        return "";
    }

    public boolean isTrafficDisabled() {
        return false;
    }
}
