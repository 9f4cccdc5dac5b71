/*
 * Defines one link of the pre-scan check chain and the state handed between links. In the links
 * shown, a link calls proceed to hand off to the next link, or reports an error and returns false
 * to stop.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;

import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;

public interface ScanChain {

    boolean execute(ChainState chain) ;

    interface ChainState{

        Context getContext();

        ScanSettings2 getSettings();

        BleScanCallback getCallback();

        boolean proceed();

        String getScanTag();

        MtBluetoothAdapter getAdapter();


    }
}
