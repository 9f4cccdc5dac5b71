/*
 * Pre-Lollipop scanner that shares one platform LE scan among all registered ScanSettings2. The
 * scanning flag records whether that scan is running. startScan starts the platform scan only if
 * it is not already running and registers one DeviceCallback per settings. stopScan unregisters a
 * callback and stops the platform scan once the map is empty. getScanMap ignores the uid, so every
 * device from leListener goes to all registrations. An error arriving through the work handler
 * fails and removes every registration.
 */
package com.android.scancenter.scan.api.api18;

import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.ScanApi;
import com.android.scancenter.scan.api.api21.ScanCallbackFactory;
import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.exception.AdapterStateException;
import com.android.scancenter.scan.exception.BluetoothUnavailableException;
import com.android.scancenter.scan.exception.ScanAlreadyStartedException;
import com.android.scancenter.scan.exception.ScanErrorCodeException;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.util.BluetoothAdapterWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LegacyScanApi extends ScanApi {

    /**
     * True while the adapter-level scan started by startScanning is active; all registrations
     * share it.
     */
    private boolean scanning = false;

    private final LeScanListener leListener;

    private final ConcurrentHashMap<ScanSettings2, DeviceCallback> scanners;

    public LegacyScanApi(){
        leListener = new LeScanListener(workHandler);
        scanners = new ConcurrentHashMap<>();
    }

    /**
     * <h3>getScanManager</h3>
     * Description: 重写父类方法，创建 scanManager
     */
    @Override
    public ScanManager getScanManager() {
        // Each call returns a new ScanManager, with its own chain list, over this same scanner.
        return new ScanManager(this);
    }

    @Override
    public ConcurrentHashMap<ScanSettings2, DeviceCallback> getScanMap(int appUid) {
        return scanners;
    }

    @Override
    public void onScanError(int appUid, int errorCode) {
        Iterator<Map.Entry<ScanSettings2, DeviceCallback>> iterator = scanners.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<ScanSettings2, DeviceCallback> entry = iterator.next();
            entry.getValue().onError(new ScanErrorCodeException(errorCode));
            // The first stopScanning call clears scanning, so later iterations return early there,
            // yet every callback still receives the error and is removed.
            iterator.remove();
            stopScanning(entry.getKey().getName());
        }
    }

    @Override
    public boolean startScan(ScanSettings2 settings, String name, BleScanCallback callback) {
        BluetoothAdapterWrapper adapterWrapper = getBluetoothAdapter(name);
        // An unavailable adapter returns false before scanning or the map are touched.
        if(!adapterWrapper.isAvailable()){ // 蓝牙不可用
            if (callback != null){
                callback.onError(new BluetoothUnavailableException());
            }
            return false;
        }

        // 正式开始 startScanning
        if(!scanning){
            scanning = adapterWrapper.startScanning(leListener);
        }
        if(scanning){
            // Settings are compared with equals and hashCode, so an equal settings object counts
            // as a duplicate and gets onStarted(false) followed by ScanAlreadyStartedException.
            if(!scanners.containsKey(settings)){
                DeviceCallback listener = ScanCallbackFactory.create(settings, callback, mainHandler, workHandler);
                // If the factory returns null, nothing is registered and no callback fires; the
                // platform scan is stopped when no other settings are registered.
                if(listener != null){
                    scanners.put(settings, listener);
                    // A timeout is scheduled only for newly registered settings.
                    scheduleTimeout(settings);
                    callback.onStarted(true);
                }else if(scanners.isEmpty()){
                    stopScanning(name);
                }
            }else {
                // 先 onStarted，再 onError
                if(callback != null){
                    callback.onStarted(false);
                    callback.onError(new ScanAlreadyStartedException());
                }
            }
        }else {
            // 先 onStarted，再 onError
            if(callback != null){
                callback.onStarted(false);
                callback.onError(new AdapterStateException(adapterWrapper.isAvailable(), null));
            }
        }
        // The result reflects the platform scan state, so a duplicate request still returns true
        // after its callback received an error.
        return scanning;
    }

    @Override
    public void stopScan(ScanSettings2 settings, String name) {
        // If nothing is registered there is nothing to stop, and the adapter is not touched.
        if(scanners.size() == 0){
            return;
        }
        DeviceCallback removed = scanners.remove(settings);
        // Settings that are not in the map leave it unchanged; only a callback that was actually
        // removed is flushed.
        if(removed != null){
            removed.flush();
        }
        // The platform scan stops only when the last registration is gone, and name chooses which
        // cached adapter performs the stop.
        if(scanners.isEmpty()){
            stopScanning(name);
        }
    }

    @Override
    public void stopScansByName(String name) {
        List<ScanSettings2> scans = findScansByName(name);
        if(!scans.isEmpty()){
            // Matches are collected first and stopped afterwards, so the map is not changed while
            // findScansByName iterates it.
            for(ScanSettings2 scanSetting: scans){
                stopScan(scanSetting, scanSetting.getName());
            }
        }
    }

    /**
     * <h3>stopScanning</h3>
     * Description: 具体停掉 scanning 的操作
     */
    private void stopScanning(String uid){
        if(!scanning){
            return;
        }
        getBluetoothAdapter(uid).stopScanning(leListener);
        // Drops device messages still queued on the work handler so that they are not dispatched
        // after the stop.
        leListener.cancelPendingMessages();
        // 停止扫描，标记为未在扫描
        scanning = false;
        // 记录下 stopScan 的时间
        recordScanTime();
    }

    private List<ScanSettings2> findScansByName(String name) {
        List<ScanSettings2> scans = new ArrayList<>();
        ConcurrentHashMap<ScanSettings2, DeviceCallback> scanMap = scanners;
        for(Map.Entry<ScanSettings2, DeviceCallback> e : scanMap.entrySet()){
            // Matching uses getScanTag, while each match is then stopped with its own getName.
            if(e != null && e.getKey().getScanTag().equals(name)){
                scans.add(e.getKey());
            }
        }
        return scans;
    }
}
