/*
 * Adapts a BatchScanCallback to a batch scan. Single devices go to addDevice, which buffers them.
 * System batch results are converted to BleDevice objects, optionally filtered by connectability,
 * and delivered in one onBatchFlushed call on the calling thread. Errors are posted to the main
 * handler and flush runs on the work handler.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;
import android.os.Build;

import com.android.scancenter.scan.api.ScanApi.MainHandler;
import com.android.scancenter.scan.api.ScanApi.WorkHandler;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSettings2;

import java.util.ArrayList;
import java.util.List;

public class ScanResultAdapter implements DeviceCallback {
    private final BatchScanCallback batchCallback;
    private final ScanSettings2.CallbackSettings settings;
    private final MainHandler handler;
    private final WorkHandler executor;

    public ScanResultAdapter(BatchScanCallback callback, MainHandler mHandler, ScanSettings2.CallbackSettings mSetting, WorkHandler mExecutor) {
        this.settings = mSetting;
        this.batchCallback = callback;
        this.handler = mHandler;
        this.executor = mExecutor;
    }

    /**
     * A ble device is found; it is buffered in the batch callback
     *
     * @param device device
     */
    @Override
    public void onDeviceFound(BleDevice device) {
        if (null == batchCallback) return;
        batchCallback.addDevice(device);
    }

    /**
     * Filter batch results of Bluetooth scans
     *
     * @param results {@link ScanResult}
     */
    @Override
    public void onBatchResults(List<ScanResult> results) {
        // A null result list is ignored. An empty one still delivers an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != results) {
            List<BleDevice> bleDevices = new ArrayList<>();
            for (ScanResult result : results) {
                // filter flags below 6 select connectable (2) or non-connectable (4) results
                if (settings.getFilterFlags() < 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int type = result.isConnectable() ? 2 : 4;
                    if ((settings.getFilterFlags() & type) != 0) {
                        BleDevice device = toBleDevice(result);
                        // Connectability, secondary PHY and legacy flag are set only on this
                        // filtered path.
                        device.setConnectable(result.isConnectable());
                        device.setSecondaryPhy(result.getSecondaryPhy());
                        device.setLegacy(result.isLegacy());
                        bleDevices.add(device);
                    }
                } else {
                    bleDevices.add(toBleDevice(result));
                }
            }
            // A null callback is checked only after conversion, so the work is done and then
            // discarded.
            if (null == batchCallback) return;
            batchCallback.onBatchFlushed(bleDevices);
        }
    }

    private BleDevice toBleDevice(ScanResult result) {
        BleDevice device;
        // Only the device, RSSI, raw record bytes and timestamp are copied; service UUIDs and
        // advertise flags are not set here.
        device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                result.getTimestampNanos());
        return device;
    }

    /**
     * On error
     *
     * @param exception exception
     */
    @Override
    public void onError(Exception exception) {
        if (null == this.batchCallback) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != batchCallback) batchCallback.onError(exception);
            }
        });
    }

    /**
     * Flushes the pending devices of the batch callback on the work handler
     */
    @Override
    public void flush() {
        if (null == this.batchCallback) return;
        // Posting to the work handler moves BatchScanCallback.flush off the caller's thread. That
        // flush delivers pending devices through onBatchFlushed and then posts an empty
        // onBatchReceived to the main looper.
        executor.post(new Runnable() {
            @Override
            public void run() {
                if (null != batchCallback) batchCallback.flush();
            }
        });

    }

}
