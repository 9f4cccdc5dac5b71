// Stand-in for the privacy SDK (not available): the privacy-checked Bluetooth adapter, handing
// on to the device's default adapter (absent on devices without Bluetooth).
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

public class MtBluetoothAdapter {

    private final String token;
    private final BluetoothAdapter adapter;

    MtBluetoothAdapter(String token, BluetoothAdapter adapter) {
        this.token = token;
        this.adapter = adapter;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isOffloadedScanBatchingSupported() {
        return adapter != null && adapter.isOffloadedScanBatchingSupported();
    }

    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        return adapter != null && adapter.startLeScan(callback);
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }

    /**
     * Starts an LE scan on the adapter's scanner; false when there is none (adapter off or missing).
     */
    public boolean startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        scanner.startScan(filters, settings, callback);
        return true;
    }

    public void stopScan(ScanCallback callback) {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(callback);
        }
    }
}
