// Stand-in for the performance-metrics SDK (not available): its configuration; every setting
// keeps the SDK default unless an app subclass overrides it.
package com.meituan.metrics.config;

public class a {
}
