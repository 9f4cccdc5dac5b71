// Stand-in for the privacy SDK (not available): factory of the privacy-checked system services.
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class Privacy {

    private static final PermissionGuard GUARD = new PermissionGuard();

    private Privacy() {
    }

    public static PermissionGuard createPermissionGuard() {
        return GUARD;
    }

    public static MtBluetoothAdapter createBluetoothAdapter(String token) {
        return new MtBluetoothAdapter(token, BluetoothAdapter.getDefaultAdapter());
    }

    public static MtTelephonyManager createTelephonyManager(Context context, String token) {
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return new MtTelephonyManager(token, manager);
    }
}
