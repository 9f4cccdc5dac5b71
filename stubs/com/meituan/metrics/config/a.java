// Stand-in for the performance-metrics SDK (not available): its configuration, the app's
// MetricsConfig; every setting keeps its default unless an app subclass overrides it.
package com.meituan.metrics.config;

public class a extends MetricsConfig {
}
