/*
 * Runs each start request through a fixed, ordered list of ScanChain checks, from Bluetooth
 * permission to scan frequency. It does this through a DefaultChainState that begins at index 0.
 * Only ScanFrequencyChain is given the ScanController. Stop requests skip the chain and go
 * straight to the controller. Any exception thrown while building or running the chain is reported
 * to the callback's onError and does not propagate to the caller.
 */
package com.android.scancenter.scan;

import android.content.Context;
import android.os.Build;

import com.android.scancenter.ScanCenter;
import com.android.scancenter.scan.api.ScanController;
import com.android.scancenter.scan.chain.AdapterEnabledChain;
import com.android.scancenter.scan.chain.BatchScanChain;
import com.android.scancenter.scan.chain.BluetoothPermissionChain;
import com.android.scancenter.scan.chain.DefaultChainState;
import com.android.scancenter.scan.chain.LocationServiceChain;
import com.android.scancenter.scan.chain.ScanChain;
import com.android.scancenter.scan.chain.ScanFrequencyChain;
import com.android.scancenter.scan.chain.ScanPermissionChain;
import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.exception.ScanErrorException;
import com.android.scancenter.scan.exception.ScanFailedException;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.statistics.DefaultStatistics;
import com.android.scancenter.scan.statistics.ScanStatistics;
import com.android.scancenter.scan.statistics.StatisticsRecord;

import java.util.Arrays;
import java.util.List;

public class ScanManager {

    /**
     * api 扫描控制器
     */
    private final ScanController api;

    /**
     * chain 链
     */
    private final List<ScanChain> chain;

    /**
     * statistics 数据统计
     */
    private final ScanStatistics statistics = new DefaultStatistics();

    /**
     * maxHistorySize 最大历史记录维护大小
     */
    private final int maxHistorySize = 30;

    public ScanManager(ScanController api){
        this.api = api;
        // 按顺序执行的扫描链
        chain = Arrays.asList(new BluetoothPermissionChain(),
                new AdapterEnabledChain(),
                new ScanPermissionChain(),
                new LocationServiceChain(),
                new BatchScanChain(),
                new ScanFrequencyChain(api));
    }

    public void startScan(Context context, ScanSettings2 settings, final BleScanCallback callback, String scanTag){
        try{
            // A new StatisticsRecord is created for each request, keyed by the settings' scan tag,
            // and passed along the chain together with the context and settings.
            DefaultChainState chainState = new DefaultChainState(0, chain, context, createStatistics(settings, callback), settings, scanTag);
            chainState.proceed();
        }catch (Exception e){
            // Above Android 11 (R) the failure is wrapped as ScanFailedException, otherwise as
            // ScanErrorException; appending "" turns a null message into the text "null".
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
                callback.onError(new ScanFailedException(e.getMessage() + ""));
            }else{
                callback.onError(new ScanErrorException(e.getMessage() + ""));
            }
        }
    }

    /**
     * Statistics installed in ScanCenter take priority, and this manager's own DefaultStatistics
     * is used when none is set.
     */
    private StatisticsRecord createStatistics(ScanSettings2 settings, BleScanCallback callback){
        ScanStatistics statistics = ScanCenter.getStatistics();
        if(statistics == null){
            return this.statistics.create(settings.getScanTag(), callback);
        }
        return statistics.create(settings.getScanTag(), callback);
    }

    public void stopScan(ScanSettings2 settings, String scanTag){
        api.stopScan(settings, scanTag);
    }

    public void stopScansByName(String scanTag){
        api.stopScansByName(scanTag);
    }
}
