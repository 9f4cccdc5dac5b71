package com.android.scancenter.scan.statistics;

import com.android.scancenter.scan.callback.BleScanCallback;

/**
 * Collects per-scan figures: each started scan gets a record that stands between the scanner and
 * the caller's callback.
 */
public interface ScanStatistics {

    StatisticsRecord create(String scanTag, BleScanCallback callback);
}
