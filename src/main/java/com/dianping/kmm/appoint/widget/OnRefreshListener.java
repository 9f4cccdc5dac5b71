/*
 * Callback with no arguments for a refresh request.
 */
package com.dianping.kmm.appoint.widget;

public interface OnRefreshListener {
    void onRefresh();
}
