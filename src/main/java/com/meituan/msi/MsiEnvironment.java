/*
 * Holds process-wide static state for the library (application context, enabled flag, process id,
 * location provider and an initialization flag) and exposes some of it through static getters.
 */
package com.meituan.msi;

import android.content.Context;

import com.meituan.msi.location.LocationProvider;

public class MsiEnvironment {

    private static Context appContext;
    private static boolean enabled = true;
    private static int processId = -1;

    private static LocationProvider locationProvider;

    /**
     * 初始化标记
     */
    private static boolean initialized = false;

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
