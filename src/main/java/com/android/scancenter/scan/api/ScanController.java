/*
 * Contract for starting and stopping scans identified by ScanSettings2 plus a name, stopping by
 * tag, and reading recent scan timestamps.
 */
package com.android.scancenter.scan.api;

import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.setting.ScanSettings2;

import java.util.List;

public interface ScanController {

    boolean startScan(ScanSettings2 settings, String name, BleScanCallback callback);

    void stopScan(ScanSettings2 settings, String name);

    /**
     * <h3>stopScansByName</h3>
     * Description: 停掉扫描标识匹配的所有扫描
     */
    void stopScansByName(String name);
    List<Long> getScanHistory();
}
