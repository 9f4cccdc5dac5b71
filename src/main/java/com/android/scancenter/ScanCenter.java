/*
 * Static entry point for BLE scanning that forwards start and stop requests to one shared
 * ScanManager. ScanApi.create() picks the platform-specific scanner once, when the holder class is
 * first used. ScanManager reads getStatistics and uses its own statistics whenever this returns
 * null.
 */
package com.android.scancenter;

import android.content.Context;

import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.ScanApi;
import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.statistics.ScanStatistics;

public class ScanCenter {

    /**
     * statistics 扫描统计
     */
    private static ScanStatistics statistics;

    private static class SingletonHolder{
        /**
         * The manager is built on the first access to SingletonHolder.manager, and JVM class
         * initialization runs this only once.
         */
        static final ScanManager manager = ScanApi.create().getScanManager();
    }

    public static void stopScan(ScanSettings2 settings, String scanTag){
        SingletonHolder.manager.stopScan(settings, scanTag);
    }

    public static void stopScansByName(String scanTag){
        SingletonHolder.manager.stopScansByName(scanTag);
    }

    public static void startScan(Context context, ScanSettings2 settings, BleScanCallback bleScanCallback, String scanTag){
        SingletonHolder.manager.startScan(context, settings, bleScanCallback, scanTag);
    }

    public static ScanStatistics getStatistics(){
        return statistics;
    }
}
