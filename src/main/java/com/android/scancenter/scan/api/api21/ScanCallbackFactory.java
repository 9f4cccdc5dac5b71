/*
 * Chooses the DeviceCallback that wraps a requester's BleScanCallback. Non-batch scan types get a
 * FilteredScanCallback. The batch type 3 needs a BatchScanCallback wrapped in a ScanResultAdapter,
 * and otherwise fails and returns null, so Api21Scanner stores nothing.
 */
package com.android.scancenter.scan.api.api21;

import com.android.scancenter.scan.api.ScanApi.MainHandler;
import com.android.scancenter.scan.api.ScanApi.WorkHandler;
import com.android.scancenter.scan.callback.BatchScanCallback;
import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.callback.FilteredScanCallback;
import com.android.scancenter.scan.callback.ScanResultAdapter;
import com.android.scancenter.scan.exception.TypeErrorException;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.statistics.StatisticsCallback;

public class ScanCallbackFactory {

    public static DeviceCallback create(ScanSettings2 mSettings, BleScanCallback callback, MainHandler mainHandler, WorkHandler executor) {
        // scan type 3 is the batch scan
        if (mSettings.getScanType() != 3) {
            return new FilteredScanCallback(callback, mainHandler, mSettings.getCallbackSettings());
        } else {
            if (callback instanceof StatisticsCallback) {
                // The callback inside a StatisticsCallback, not the wrapper, is type-checked and
                // wrapped.
                return createBatch(mSettings, ((StatisticsCallback) callback).getCallback(), mainHandler, executor);
            } else {
                return createBatch(mSettings, callback, mainHandler, executor);
            }
        }
    }

    private static DeviceCallback createBatch(ScanSettings2 mSettings, BleScanCallback callback, MainHandler mainHandler, WorkHandler executor) {
        if (callback instanceof BatchScanCallback) {
            return new ScanResultAdapter((BatchScanCallback) callback, mainHandler, mSettings.getCallbackSettings(), executor);
        } else {
            // The error is reported here before null is returned, so callers must treat null as
            // already reported.
            callback.onStarted(false);
            callback.onError(new TypeErrorException(" batch scan callback ,please use AbsBleBatchScanCallBack "));
            return null;
        }
    }
}
