package com.android.scancenter.scan.statistics;

import com.android.scancenter.scan.callback.BleScanCallback;

/**
 * A callback that wraps the caller's own one.
 */
public interface StatisticsCallback extends BleScanCallback {

    BleScanCallback getCallback();
}
