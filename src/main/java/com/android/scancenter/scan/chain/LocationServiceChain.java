/*
 * Lets the chain continue only when ScanUtil reports location enabled for the context. Otherwise
 * it calls onStarted(false), reports a LocationDisabledException and returns false.
 */
package com.android.scancenter.scan.chain;

import com.android.scancenter.scan.exception.LocationDisabledException;

public class LocationServiceChain implements ScanChain {
    @Override
    public boolean execute(ChainState chain) {
        if (com.android.scancenter.scan.util.ScanUtil.isLocationEnabled(chain.getContext())) {
            return chain.proceed();
        }
        chain.getCallback().onStarted(false);
        chain.getCallback().onError(new LocationDisabledException());


        return false;
    }
}
