/*
 * A bounded first-in, first-out log: create is synchronized so that concurrent scans cannot race
 * the size check and the add.
 */
package com.android.scancenter.scan.statistics;

import com.android.scancenter.scan.callback.BleScanCallback;

import java.util.LinkedList;

/**
 * Keeps the records of the latest 30 scans.
 */
public class DefaultStatistics implements ScanStatistics {

    private static final int MAX_RECORDS = 30;

    private final LinkedList<StatisticsRecord> records = new LinkedList<>();

    @Override
    public synchronized StatisticsRecord create(String scanTag, BleScanCallback callback) {
        StatisticsRecord record = new StatisticsRecord(scanTag, callback);
        // At 30 records the oldest is dropped before the add, so the list never exceeds 30.
        if (records.size() >= MAX_RECORDS) {
            records.removeFirst();
        }
        records.add(record);
        return record;
    }
}
