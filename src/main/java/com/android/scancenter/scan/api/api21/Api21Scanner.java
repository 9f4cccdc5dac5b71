/*
 * Runs at most one system BLE scan per scan type and shares it among every request registered for
 * that type. scanStarted says whether a system scan is running for a type, scanCallbacks holds the
 * system callback that scan was started with, and callbacksByScanner maps each type to the
 * settings and DeviceCallback of each registration. startScan either joins a running scan or
 * starts one and registers. stopScan drops one registration and stops the system scan once none
 * remain. onScanError fails all registrations of a type at once.
 */
package com.android.scancenter.scan.api.api21;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.ScanApi;
import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.exception.AdapterStateException;
import com.android.scancenter.scan.exception.AlreadyScanningException;
import com.android.scancenter.scan.exception.BluetoothUnavailableException;
import com.android.scancenter.scan.exception.ScanFailedException;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.util.BluetoothAdapterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Api21Scanner extends ScanApi {

    /**
     * True only after the adapter accepted a start for that type; stopScanner sets it back to
     * false, and a type that was never started has no entry.
     */
    private final ConcurrentHashMap<Integer, Boolean> scanStarted;
    /**
     * One system callback per scan type, removed by stopScanner so the next start builds a fresh
     * one.
     */
    private final ConcurrentHashMap<Integer, HandlerScanCallback> scanCallbacks;
    /**
     * Scan type to its registrations. The inner map is left in place, possibly empty, when the
     * last registration stops, and only onScanError removes the whole entry.
     */
    private final HashMap<Integer, ConcurrentHashMap<ScanSettings2, DeviceCallback>> callbacksByScanner;

    public Api21Scanner() {
        super();
        callbacksByScanner = new HashMap<>(3);
        scanStarted = new ConcurrentHashMap<>(3);
        scanCallbacks = new ConcurrentHashMap<>(3);
    }

    /**
     * Returns the system scan callback for the given scan type, creating it on first use.
     *
     * @param code scan type
     * @return HandlerScanCallback
     */
    private HandlerScanCallback getOrCreateScanCallback(int code) {
        // Reusing the stored callback matters because stopScanner must hand this same object to
        // the adapter's stopScan to end the scan.
        HandlerScanCallback callback = scanCallbacks.get(code);
        if (null == callback) {
            callback = new HandlerScanCallback(code, workHandler);
            scanCallbacks.put(code, callback);
        }

        return callback;
    }

    /**
     * Returns an instance of scanner.
     *
     * @return a {@link ScanManager} object
     */
    @Override
    public ScanManager getScanManager() {
        return new ScanManager(this);
    }

    /**
     * Gets scan code map.
     *
     * @param code scan type
     * @return Map<ScanSettings2, DeviceCallback>
     */
    @Override
    public ConcurrentHashMap<ScanSettings2, DeviceCallback> getScanMap(int code) {
        // Null when nothing was ever registered for the type or after onScanError removed it.
        return callbacksByScanner.get(code);
    }

    /**
     * Reports a failed scan to all callbacks of the scan type and stops the scanner.
     *
     * @param code      scan type
     * @param errorCode errorCode
     */
    @Override
    public void onScanError(int code, int errorCode) {
        // Removing the map first means later stopScan calls for these settings find nothing and
        // return at once.
        ConcurrentHashMap<ScanSettings2, DeviceCallback> scanMap = callbacksByScanner.remove(code);
        ScanSettings2 settings = null;
        if (null != scanMap) {
            for (Map.Entry<ScanSettings2, DeviceCallback> entry : scanMap.entrySet()) {
                // Each registration gets its own exception whose message is the error code as
                // text, so code 2 becomes "2".
                entry.getValue().onError(new ScanFailedException(String.valueOf(errorCode)));
                settings = entry.getKey();
            }
        }
        // Only the adapter name of the last entry iterated is used. With a null or empty map
        // nothing is stopped and scanStarted keeps its value.
        if (null != settings) stopScanner(code, settings.getAdapterName());
    }

    /**
     * * Starts BLE device scanning with the provided settings and callback.
     *
     * @param settings    settings
     * @param adapterName adapterName
     * @param callback    callback
     * @return whether the scan is running
     */
    @Override
    public boolean startScan(ScanSettings2 settings, String adapterName, BleScanCallback callback) {
        Boolean started = scanStarted.get(settings.getScanType());
        // A running scan is joined by registering only: the adapter is not asked again, and this
        // request's adapter name and scan mode are not used.
        if (null != started && started) {
            registerCallback(settings, callback);
            return true;
        }
        BluetoothAdapterWrapper mAdapter = getBluetoothAdapter(adapterName);
        // With the adapter unavailable, the request fails before scanStarted is touched.
        if (!mAdapter.isAvailable()) {
            if (null != callback)
                callback.onError(new BluetoothUnavailableException());
            return false;
        }
        ScanSettings set = new ScanSettings.Builder()
                .setScanMode(getScanMode(settings))
                .setReportDelay(getReportDelay(settings))
                .build();
        // A single filter built with no criteria matches every advertisement, so all filtering
        // happens later in the callbacks.
        boolean success = mAdapter.startScan(Collections.singletonList(new ScanFilter.Builder().build()), set, getOrCreateScanCallback(settings.getScanType()));
        // A failed start is recorded as well, so the type reads as not running.
        scanStarted.put(settings.getScanType(), success);
        if (success) {
            registerCallback(settings, callback);
            ConcurrentHashMap<ScanSettings2, DeviceCallback> scanMap = callbacksByScanner.get(settings.getScanType());
            // registerCallback may store nothing, for example when a batch scan was requested with
            // a callback that is not a BatchScanCallback. The system scan that just started is
            // then stopped again and false is returned.
            if (null == scanMap || scanMap.isEmpty()) {
                stopScanner(settings.getScanType(), adapterName);
                return false;
            }
        } else if (null != callback) {
            callback.onStarted(false);
            // The exception is given the adapter's availability as read after the failed start.
            callback.onError(new AdapterStateException(mAdapter.isAvailable(), null));
        }
        return success;
    }

    private int getScanMode(ScanSettings2 settings) {
        // Type 2 gets low latency and every other type gets balanced, so type 3 runs balanced.
        if (settings.getScanType() == 2) {
            return ScanSettings.SCAN_MODE_LOW_LATENCY;
        } else {
            return ScanSettings.SCAN_MODE_BALANCED;
        }
    }

    private long getReportDelay(ScanSettings2 settings) {
        long report = 0;
        // only the batch scan (type 3) uses a report delay
        if (settings.getScanType() != 3) {
            return report;
        }
        // Example: type 3 with a configured delay of 5000 gives 5000 when the adapter supports
        // batching and 0 when it does not, which asks the system to report each result as it
        // arrives.
        if (getBluetoothAdapter(settings.getAdapterName()).supportsBatch()) {
            report = settings.getBatchConfig().getReportDelay();
        }
        return report;
    }

    /**
     * Stops an ongoing BLE device scanning with the provided settings and callback.
     *
     * @param settings    scansetting
     * @param adapterName adapterName
     */
    @Override
    public void stopScan(ScanSettings2 settings, String adapterName) {
        ConcurrentHashMap<ScanSettings2, DeviceCallback> scanMap = callbacksByScanner.get(settings.getScanType());
        if (scanMap == null || scanMap.isEmpty()) return;
        // The key lookup relies on ScanSettings2 equality. Flushing before removal delivers
        // whatever that registration buffered.
        DeviceCallback mCallback = scanMap.remove(settings);
        if (null != mCallback) mCallback.flush();
        // The system scan is shared, so it stops only when the last registration of its type
        // leaves.
        if (scanMap.isEmpty()) {
            stopScanner(settings.getScanType(), adapterName);
        }
    }

    /**
     * Stops all ongoing BLE device scans registered under the given name
     *
     * @param name settings name
     */
    @Override
    public void stopScansByName(String name) {
        // Matches are collected across all scan types first and stopped afterwards, so stopScan
        // never removes entries while these maps are being iterated.
        List<ScanSettings2> scans = findSettingsByDevice(name);
        if(!scans.isEmpty()){
            for(ScanSettings2 settings:scans){
                stopScan(settings,settings.getAdapterName());
            }
        }
    }


    private List<ScanSettings2> findSettingsByDevice(String device) {
        List<ScanSettings2> settings = new ArrayList<>();
        for(ConcurrentHashMap<ScanSettings2, DeviceCallback> value:callbacksByScanner.values()){
            if(null!=value){
                Set<ScanSettings2> set = value.keySet();
                for(ScanSettings2 s:set){
                    if(device.equals(s.getName())){
                        settings.add(s);
                    }
                }
            }
        }
        return settings;
    }

    private void stopScanner(int code, String adapterName) {
        // Without a stored callback the adapter is not called, but the type is still marked not
        // running.
        HandlerScanCallback callback = scanCallbacks.remove(code);
        if (null != callback) {
            getBluetoothAdapter(adapterName).stopScan(callback);
            recordScanTime();
        }
        scanStarted.put(code, false);
    }

    /**
     * Synchronized so concurrent registrations for one type do not create two inner maps.
     */
    private synchronized void registerCallback(ScanSettings2 settings, BleScanCallback callback) {
        ConcurrentHashMap<ScanSettings2, DeviceCallback> callbacks = callbacksByScanner.get(settings.getScanType());
        if (null == callbacks) {
            callbacks = new ConcurrentHashMap<>(2);
            DeviceCallback adapter = ScanCallbackFactory.create(settings, callback, mainHandler, workHandler);
            // The factory returns null after it has already reported the error to the callback.
            // Nothing is stored and onStarted(true) is not sent.
            if (null == adapter) return;
            callbacks.put(settings, adapter);
            callbacksByScanner.put(settings.getScanType(), callbacks);

            callback.onStarted(true);
            // onStarted(true) and scheduleTimeout are reached only after the registration has been
            // stored.
            scheduleTimeout(settings);
        } else if (!callbacks.containsKey(settings)) {
            DeviceCallback adapter = ScanCallbackFactory.create(settings, callback, mainHandler, workHandler);
            if (null == adapter) return;
            callbacks.put(settings, adapter);

            callback.onStarted(true);
            scheduleTimeout(settings);
        } else {
            // Registering equal settings twice for one type is rejected and the first registration
            // stays.
            callback.onStarted(false);
            callback.onError(new AlreadyScanningException());
        }
    }

}
