/*
 * Buffers and forwards single scan results for one registration. The buffer size comes from the
 * callback settings: zero or less gives 50, and larger values are capped at 200, so 500 gives 200
 * and 30 stays 30. Each device is optionally checked for duplicates, stored, and passed to
 * addDevice, and is optionally also posted to the main handler. flush hands a snapshot of the
 * buffer to onBatchReceived. Batch results are ignored.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;

import com.android.scancenter.scan.api.ScanApi.MainHandler;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.util.DeviceBuffer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FilteredScanCallback implements DeviceCallback {
    private final BleScanCallback listener;
    private final MainHandler handler;
    private final ScanSettings2.CallbackSettings settings;
    private final DeviceBuffer<BleDevice> deviceBuffer;

    public FilteredScanCallback(BleScanCallback callback, MainHandler handler, ScanSettings2.CallbackSettings settings) {
        listener = callback;
        this.handler = handler;
        this.settings = settings;
        int bufferSize = settings.getBufferSize();
        if (bufferSize <= 0) {
            bufferSize = 50;
        } else {
            bufferSize = Math.min(200, bufferSize);
        }
        deviceBuffer = new DeviceBuffer<>(bufferSize);
    }

    /**
     * Flush the data to the batch callback
     */
    @Override
    public void flush() {
        // Runs on the caller's thread; unlike errors, it is not posted.
        if (null != listener) listener.onBatchReceived(deviceBuffer.snapshot());

    }

    /**
     * Batch results are not used by this callback
     *
     * @param results {@link List <ScanResult>}
     */
    @Override
    public void onBatchResults(List<ScanResult> results) {

    }

    /**
     * {@link BleDevice}
     *
     * @param device {@link BleDevice}
     */
    @Override
    public void onDeviceFound(final BleDevice device) {
        if (null == device) return;
        if (settings.isDeduplicate()) {
            AtomicBoolean containAlready = new AtomicBoolean(false);
            // When addIfAbsent returns true the device is dropped before it is stored or reported.
            containAlready.getAndSet(deviceBuffer.addIfAbsent(device));
            if (containAlready.get()) return;
        }
        deviceBuffer.store(device);
        if (null != listener) {
            // addDevice runs synchronously on the calling thread, before the optional post to the
            // main handler.
            listener.addDevice(device);
            if (settings.isPostEachDevice()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener)
                            listener.onDeviceFound(device);
                    }
                });
            }
        }
    }

    /**
     * Posts a scan error to the listener
     *
     * @param exception {@link Exception}
     */
    @Override
    public void onError(final Exception exception) {
        if (null == listener) return;
        // Errors always reach the listener on the main handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) listener.onError(exception);
            }
        });
    }
}
