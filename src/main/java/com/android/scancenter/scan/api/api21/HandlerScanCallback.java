package com.android.scancenter.scan.api.api21;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * One instance per scan type, forwarding system callbacks to the handler as messages. what 0 is a
 * device in obj, 1 is a failure with the error code in arg2, and 16 is a batch list in obj. arg1
 * always carries the scan type.
 */
class HandlerScanCallback extends ScanCallback {
    private final Handler handler;
    private final int scanId;
    private List<ScanResult> batchResults;

    public HandlerScanCallback(int id, Handler handler) {
        scanId = id;
        this.handler = handler;
    }


    /**
     * Callback when scan could not be started.
     *
     * @param errorCode Error code (one of SCAN_FAILED_*) for scan failure.
     */
    @Override
    public void onScanFailed(int errorCode) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg2 = errorCode;
        message.arg1 = scanId;
        handler.sendMessage(message);
    }

    /**
     * Callback when a BLE advertisement has been found.
     *
     * @param callbackType Determines how this callback was triggered. Could be one of
     *                     {@link ScanSettings#CALLBACK_TYPE_ALL_MATCHES},
     *                     {@link ScanSettings#CALLBACK_TYPE_FIRST_MATCH} or
     *                     {@link ScanSettings#CALLBACK_TYPE_MATCH_LOST}
     * @param result       A Bluetooth LE scan result.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (null != result) {
            // A missing scan record yields -1, so the flags check below drops it.
            int flag = null == result.getScanRecord() ? -1 : result.getScanRecord().getAdvertiseFlags();
            // only LE general discoverable devices without BR/EDR support (flags 0x06)
            if (6 != flag) return;
            Message message = handler.obtainMessage();
            message.what = 0;
            byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                    bytes, result.getTimestampNanos());
            if (null != result.getScanRecord())
                device.setServiceUuids(result.getScanRecord().getServiceUuids());
            device.setExtra(flag);
            // isLegacy, getSecondaryPhy and isConnectable exist only from API 26. On older
            // releases these BleDevice fields are not set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                device.setLegacy(result.isLegacy());
                device.setSecondaryPhy(result.getSecondaryPhy());
                device.setConnectable(result.isConnectable());
            }
            message.obj = device;
            message.arg1 = scanId;
            handler.sendMessage(message);
        }
    }

    /**
     * Callback when batch results are delivered.
     *
     * @param results List of scan results that are previously scanned.
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // Null or empty batches send no message.
        if (null != results && !results.isEmpty())
        {
            // A batch with the same size and first timestamp as the previous one is treated as a
            // repeat and dropped. This state resets only when a new instance is created after
            // stopScanner.
            if (null != batchResults
                    && batchResults.size() == results.size()
                    && batchResults.get(0).getTimestampNanos() == results.get(0).getTimestampNanos())
                return;
            batchResults = results;
            Message message = handler.obtainMessage();
            message.what = 16;
            message.obj = results;
            message.arg1 = scanId;
            handler.sendMessage(message);
        }
    }

}
