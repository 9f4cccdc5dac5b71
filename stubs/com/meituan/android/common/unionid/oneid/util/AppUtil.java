// Stand-in for the unified-id (OneId) SDK (not available): device info and the app's foreground
// state, counted from the activity callbacks OneIdHandler registers.
package com.meituan.android.common.unionid.oneid.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppUtil {

    private static final AtomicInteger startedActivities = new AtomicInteger();
    private static volatile Map<String, String> deviceInfo = Collections.emptyMap();

    private AppUtil() {
    }

    public static void initDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", String.valueOf(Build.VERSION.SDK_INT));
        info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("package", context.getPackageName());
        deviceInfo = Collections.unmodifiableMap(info);
    }

    /**
     * True while at least one activity is started. Activities started before the callbacks were
     * registered are not counted.
     */
    public static boolean isForeground() {
        return startedActivities.get() > 0;
    }

    public static void onActivityStarted() {
        startedActivities.incrementAndGet();
    }

    public static void onActivityStopped() {
        startedActivities.updateAndGet(n -> n > 0 ? n - 1 : 0);
    }
}
