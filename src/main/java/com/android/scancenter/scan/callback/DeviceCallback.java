package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * The scanner's side of one registered scan: it receives the filtered devices and the system's
 * batch lists, reports errors to the caller and delivers what it still holds when the scan stops.
 */
public interface DeviceCallback {

    void onDeviceFound(BleDevice device);

    void onBatchResults(List<ScanResult> results);

    void onError(Exception exception);

    /**
     * Called when the scan is stopped: hands the held devices to the caller.
     */
    void flush();
}
