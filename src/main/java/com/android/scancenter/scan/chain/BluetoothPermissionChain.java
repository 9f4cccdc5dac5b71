/*
 * Lets the chain continue only when ScanUtil grants the scan tag both "BlueTooth" and
 * "BlueTooth.admin". Otherwise it reports a failed start with a BluetoothPermissionException and
 * returns false.
 */
package com.android.scancenter.scan.chain;

import com.android.scancenter.scan.exception.BluetoothPermissionException;
import com.android.scancenter.scan.util.ScanUtil;

public class BluetoothPermissionChain implements ScanChain {
    @Override
    public boolean execute(ChainState chain) {
        if(hasBluetoothPermissions(chain)){
            // The result of proceed is not passed on; this method returns true whenever both
            // permissions are granted.
            chain.proceed();
        }
        else{
            chain.getCallback().onStarted(false);
            chain.getCallback().onError(new BluetoothPermissionException());
            return false;
        }
        return true;
    }

    private boolean hasBluetoothPermissions(ChainState chain) {
        return ScanUtil.hasPermission(chain.getContext(),chain.getScanTag(),"BlueTooth")
                &&ScanUtil.hasPermission(chain.getContext(),chain.getScanTag(),"BlueTooth.admin");
    }
}
