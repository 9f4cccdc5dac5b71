/*
 * Adapts the pre-Lollipop LeScanCallback to the handler-based pipeline. Each non-null device
 * becomes a BleDevice, stamped with elapsedRealtimeNanos, and is posted as message 0 to the given
 * handler. cancelPendingMessages removes results that are still queued after a scan stops.
 */
package com.android.scancenter.scan.api.api18;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.scancenter.scan.data.BleDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {

    private final Handler handler;

    public LeScanListener(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = new BleDevice(device, rssi, scanRecord, SystemClock.elapsedRealtimeNanos());
        handler.sendMessage(message);
    }

    final void cancelPendingMessages() {
        handler.removeMessages(0);
    }
}
