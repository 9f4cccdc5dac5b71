/*
 * Stops the scan chain unless a Bluetooth adapter exists and is enabled. If either check fails, it
 * reports a failed start and an error to the callback. An enabled adapter hands control to the
 * next link.
 */
package com.android.scancenter.scan.chain;

import com.android.scancenter.scan.exception.AdapterStateException;
import com.android.scancenter.scan.exception.BluetoothUnavailableException;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;

public class AdapterEnabledChain implements ScanChain {

    public AdapterEnabledChain() {
    }

    @Override
    public boolean execute(ChainState chain) {
        MtBluetoothAdapter bluetoothAdapter = chain.getAdapter();
        // A null adapter means Bluetooth is unavailable on the device, so the chain ends here with
        // false and no later link runs.
        if(bluetoothAdapter==null){
            chain.getCallback().onStarted(false);
            chain.getCallback().onError(new BluetoothUnavailableException());
            return false;
        }
        if(bluetoothAdapter.isEnabled()){
          return chain.proceed();
        }
        else {
            // 蓝牙适配器 关闭
            chain.getCallback().onStarted(false);
            chain.getCallback().onError(new AdapterStateException(false, null));
            return false;
        }
    }
}
