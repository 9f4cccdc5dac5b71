// Stand-in for the privacy SDK (not available): the privacy-checked Bluetooth adapter, handing
// on to the device's default adapter (absent on devices without Bluetooth).
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;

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
}
