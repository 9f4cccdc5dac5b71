/*
 * Checks batch scan requests before the rest of the chain runs. Scan type 3 needs an adapter that
 * supports offloaded scan batching on Lollipop or later, unless the scan config forces the scan.
 * Other scan types pass straight to the next link. Each refusal calls onStarted(false), then
 * onError, and returns false.
 */
package com.android.scancenter.scan.chain;

import android.os.Build;

import com.android.scancenter.scan.exception.BluetoothUnavailableException;
import com.android.scancenter.scan.exception.TypeErrorException;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;

public class BatchScanChain implements ScanChain {

    @Override
    public boolean execute(ChainState chain) {
        ScanSettings2 scanSettings2 = chain.getSettings();
        // 类型 3 为批量扫描
        if (scanSettings2.getScanType() == 3) {
            return checkBatchScan(chain);
        } else {
            return chain.proceed();
        }

    }

    private boolean checkBatchScan(ChainState chain) {
        MtBluetoothAdapter bluetoothAdapter = chain.getAdapter();


        if (bluetoothAdapter == null) {
            chain.getCallback().onStarted(false);
            chain.getCallback().onError(new BluetoothUnavailableException());
            return false;
        }
        // 非法 批量扫 调用直接返回false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter.isOffloadedScanBatchingSupported()) {
            return chain.proceed();

        } else if (chain.getSettings().getScanConfig().isForceScan()) {
            //    强制扫描
            return chain.proceed();
        } else {
            chain.getCallback().onStarted(false);
            chain.getCallback().onError(new TypeErrorException("当前设备 不支持蓝牙批量扫描"));
            return false;
        }


    }
}
