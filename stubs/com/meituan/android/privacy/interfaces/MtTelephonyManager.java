// Stand-in for the privacy SDK (not available): the privacy-checked telephony manager, handing
// on to the system TelephonyManager.
package com.meituan.android.privacy.interfaces;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MtTelephonyManager {

    private final String token;
    private final TelephonyManager manager;

    MtTelephonyManager(String token, TelephonyManager manager) {
        this.token = token;
        this.manager = manager;
    }

    public void listen(PhoneStateListener listener, int events) {
        if (manager != null) {
            manager.listen(listener, events);
        }
    }
}
