package com.android.scancenter.scan.callback;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * addDevice is called without posting. FilteredScanCallback posts onDeviceFound and onError
 * through the main handler.
 */
public interface BleScanCallback {
    /**
     * Add ble device
     *
     * @param device device
     */
    void addDevice(final BleDevice device);

    /**
     * Receive batch callback, after flush is executed
     *
     * @param devices {@link List<BleDevice>}
     */
    void onBatchReceived(List<BleDevice> devices);

    /**
     * Receive a new single {@link BleDevice}
     *
     * @param device {@link BleDevice}
     */
    void onDeviceFound(BleDevice device);

    /**
     * Scan error callback
     *
     * @param exception exception
     */
    void onError(Exception exception);

    /**
     * The ble scan already started
     *
     * @param isStart isStart
     */
    void onStarted(boolean isStart);
}
