// Stand-in for the monitoring-base (metricx) SDK (not available): its error log, written to the
// platform log.
package com.meituan.android.common.metricx.utils;

import android.util.Log;

public final class Logger {

    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void error(String message) {
        Log.e("metricx", String.valueOf(message));
    }

    public void error(String message, Throwable t) {
        Log.e("metricx", String.valueOf(message), t);
    }
}
