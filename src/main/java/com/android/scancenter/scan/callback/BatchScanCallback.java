package com.android.scancenter.scan.callback;

import android.os.Handler;
import android.os.Looper;

import com.android.scancenter.scan.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch scanning result callback
 */
public abstract class BatchScanCallback implements BleScanCallback {
    private final List<BleDevice> pendingDevices = new ArrayList<>();

    /**
     * Single devices are not reported here; they are delivered in batches instead.
     *
     * @param device device
     */
    @Override
    public final void onDeviceFound(BleDevice device) {//do nothing
    }

    /**
     * Add a new {@link BleDevice}
     *
     * @param device device
     */
    @Override
    public final void addDevice(BleDevice device) {
        // At 100 held devices the list is handed over before the next add. For example, the 101st
        // add flushes 100 devices and then holds 1.
        if (pendingDevices.size() >= 100) {
            // The same list is passed and then cleared, so implementations must copy it to keep
            // it.
            onBatchFlushed(pendingDevices);
            pendingDevices.clear();
        }
        pendingDevices.add(device);

    }

    public final void flush() {
        if (null != pendingDevices && !pendingDevices.isEmpty()) {
            onBatchFlushed(pendingDevices);
            pendingDevices.clear();
        }
        // Always posted to the main looper, even when nothing was pending. It runs after any
        // onBatchFlushed calls made here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onBatchReceived(new ArrayList<>());
            }
        });
    }

    /**
     * Received a new batch scan state callback
     *
     * @param devices {@link List<BleDevice>}
     */
    public abstract void onBatchFlushed(List<BleDevice> devices);


}
