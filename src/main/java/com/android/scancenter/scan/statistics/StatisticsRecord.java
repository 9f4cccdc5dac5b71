/*
 * Each callback method forwards to the wrapped callback. addDevice and onError first count, and
 * onStarted first stores the state. Batch and per-device notices are forwarded without counting.
 * The fields are volatile so that toString on another thread sees recent values.
 */
package com.android.scancenter.scan.statistics;

import android.os.SystemClock;

import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * Figures of one scan (when it started, whether it started, devices and errors reported), counted
 * as the events pass on to the caller's callback.
 */
public class StatisticsRecord implements StatisticsCallback {

    private final String scanTag;
    private final BleScanCallback callback;
    /**
     * Milliseconds since boot at construction, not wall-clock time.
     */
    private final long createTime = SystemClock.elapsedRealtime();
    private volatile boolean started;
    private volatile int deviceCount;
    private volatile int errorCount;

    public StatisticsRecord(String scanTag, BleScanCallback callback) {
        this.scanTag = scanTag;
        this.callback = callback;
    }

    @Override
    public BleScanCallback getCallback() {
        return callback;
    }

    @Override
    public void addDevice(BleDevice device) {
        // The count rises before forwarding, so it holds even when the wrapped callback throws.
        deviceCount++;
        callback.addDevice(device);
    }

    @Override
    public void onBatchReceived(List<BleDevice> devices) {
        callback.onBatchReceived(devices);
    }

    @Override
    public void onDeviceFound(BleDevice device) {
        callback.onDeviceFound(device);
    }

    @Override
    public void onError(Exception exception) {
        errorCount++;
        callback.onError(exception);
    }

    @Override
    public void onStarted(boolean isStart) {
        // Each call overwrites the flag, so a later false clears an earlier true.
        started = isStart;
        callback.onStarted(isStart);
    }

    @Override
    public String toString() {
        return "StatisticsRecord{tag=" + scanTag + ", started=" + started + ", devices=" + deviceCount
                + ", errors=" + errorCount + ", since=" + createTime + '}';
    }
}
