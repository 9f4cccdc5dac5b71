/*
 * Single-method callback invoked through onRetry when a retry is requested.
 */
package com.dianping.kmm.appoint.widget;

public interface AppointRetryListener {
    void onRetry();
}
