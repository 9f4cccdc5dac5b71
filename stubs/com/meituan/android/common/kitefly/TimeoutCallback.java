// Stand-in for the log-report (kitefly) SDK (not available): told when a watched call took too
// long (TimeoutWatchDog).
package com.meituan.android.common.kitefly;

interface TimeoutCallback {
    void onTimeout(Throwable timeout);
}
