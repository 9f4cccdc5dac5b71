package com.android.scancenter.scan.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;

import java.util.List;

/**
 * The scanner's view of the privacy SDK's Bluetooth adapter, which may be missing: a missing or
 * switched-off adapter starts nothing.
 */
public class BluetoothAdapterWrapper {

    private final MtBluetoothAdapter adapter;

    public BluetoothAdapterWrapper(MtBluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isAvailable() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean supportsBatch() {
        return adapter != null && adapter.isOffloadedScanBatchingSupported();
    }

    /**
     * Starts a scan of the old LE API (before Android 5.0).
     */
    public boolean startScanning(BluetoothAdapter.LeScanCallback callback) {
        return isAvailable() && adapter.startLeScan(callback);
    }

    public void stopScanning(BluetoothAdapter.LeScanCallback callback) {
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }

    public boolean startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        return isAvailable() && adapter.startScan(filters, settings, callback);
    }

    public void stopScan(ScanCallback callback) {
        if (adapter != null) {
            adapter.stopScan(callback);
        }
    }
}
