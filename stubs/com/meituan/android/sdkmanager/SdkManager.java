// Stand-in for the SDK manager (not available): keeps the registration (version, mode, callback)
// of each named SDK in memory; a later registration replaces the earlier one.
package com.meituan.android.sdkmanager;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkManager {

    private static final Map<String, SdkManager> managers = new ConcurrentHashMap<>();

    private volatile String version;
    private volatile int mode;
    private volatile Object callback;

    private SdkManager() {
    }

    public static SdkManager getInstance(String name) {
        SdkManager manager = managers.get(name);
        if (manager == null) {
            managers.putIfAbsent(name, new SdkManager());
            manager = managers.get(name);
        }
        return manager;
    }

    public void register(Context context, String version, int mode, Object callback) {
        this.version = version;
        this.mode = mode;
        this.callback = callback;
    }
}
