/*
 * Produces a fingerprint string by lazily building one shared manager around a
 * FingerprintInfoProvider, storing the caller's extra text on that provider, then calling the
 * manager and logging how long the call took. The other static getters return the device UUID, the
 * cached IMEI and the dpid, which the provider reads back through this class each time it is
 * asked.
 */
package com.dianping.kmm.base.lib.utils;

import android.util.Log;

import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.lib.DeviceInfo;

public class FingerprintHelper {

    public static final String TAG = FingerprintHelper.class.getSimpleName();

    private static com.meituan.android.common.fingerprint.a fingerprintManager;

    private static FingerprintInfoProvider infoProvider;

    public static String getFingerprintInfo(String extra) {
        long now = System.currentTimeMillis();
        // The manager and provider are built together on first use and reused afterwards; the
        // extra text is replaced on every call before the manager is invoked.
        if (fingerprintManager == null || infoProvider == null) {
            infoProvider = new FingerprintInfoProvider();
            fingerprintManager = new com.meituan.android.common.fingerprint.a(BasicApplication.getInstance(), infoProvider);
        }
        infoProvider.extraInfo = extra;
        String cyInfo = fingerprintManager.a();
        Log.d(TAG, "cxInfo cost " + (System.currentTimeMillis() - now) + "ms");
        return cyInfo;
    }

    public static String getDeviceUuid() {
        return DeviceInfo.getUuid();
    }

    public static String getDeviceIdOrEmpty() {
        String deviceId = DeviceInfo.getCachedImei();
        // A null cached IMEI becomes an empty string.
        return deviceId == null ? "" : deviceId;
    }

    public static String getDeviceSerial() {
        return DeviceInfo.getSerial();
    }

    public static String getDpid2() {
        String dpid = null;
        BasicApplication app = BasicApplication.getInstance();
        // Prefers the service registered as mapi_original and falls back to mapi; returns null
        // when neither is a DefaultMApiService.
        Object originalMapiService = app.getService("mapi_original");
        if (originalMapiService instanceof DefaultMApiService) {
            DefaultMApiService mApiService = (DefaultMApiService) originalMapiService;
            dpid = mApiService.getDpid();
        } else {
            Object mapiService = app.getService("mapi");
            if (mapiService instanceof DefaultMApiService) {
                DefaultMApiService mApiService = (DefaultMApiService) mapiService;
                dpid = mApiService.getDpid();
            }
        }
        return dpid;
    }
}
