/*
 * Carries one scan request through a list of ScanChain links. It holds the position of the next
 * link to run, plus the context, callback, settings and scan tag that every link shares. Each
 * proceed call builds a new state one index further on and passes it to the current link. The
 * links therefore run in list order until one stops or the list ends.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;

import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.List;

public class DefaultChainState implements ScanChain.ChainState {

    private final int index;

    private final List<ScanChain> chain;

    private final Context context;

    private final BleScanCallback callback;

    private final ScanSettings2 settings;

    private final String scanTag;

    private MtBluetoothAdapter cachedAdapter;

    public DefaultChainState(int index, List<ScanChain> chain, Context context, BleScanCallback callback, ScanSettings2 settings, String scanTag) {
        this.index = index;
        this.chain = chain;
        this.context = context;
        this.callback = callback;
        this.settings = settings;
        this.scanTag = scanTag;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ScanSettings2 getSettings() {
        return settings;
    }

    @Override
    public BleScanCallback getCallback() {
        return callback;
    }

    @Override
    public boolean proceed() {
        // With index 0 and three links, proceed runs link 0 with a state at index 1, and so on;
        // the state at index 3 returns true without running anything.
        if(index<chain.size()){
            DefaultChainState defaultChainState=new DefaultChainState(index+1,chain,context,callback,settings,getScanTag());
            return chain.get(index).execute(defaultChainState);
        }
        else{
            return true;
        }
    }

    @Override
    public String getScanTag() {
        return scanTag;
    }

    @Override
    public MtBluetoothAdapter getAdapter() {
        return cachedAdapter!=null?cachedAdapter: Privacy.createBluetoothAdapter(scanTag);
    }
}
