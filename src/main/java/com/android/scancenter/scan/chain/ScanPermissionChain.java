/*
 * Lets the chain continue only when ScanUtil.hasScanPermission grants the scan tag scan permission
 * for the context. Otherwise it reports a failed start with a PermissionDeniedException and
 * returns false.
 */
package com.android.scancenter.scan.chain;

import com.android.scancenter.scan.exception.PermissionDeniedException;
import com.android.scancenter.scan.util.ScanUtil;

public class ScanPermissionChain implements ScanChain {
    @Override
    public boolean execute(ChainState chain) {
       if(ScanUtil.hasScanPermission(chain.getContext() ,chain.getScanTag())){
       return chain.proceed();

       }
       else{
           chain.getCallback().onStarted(false);
           chain.getCallback().onError(new PermissionDeniedException());
           return false;
       }


    }
}
