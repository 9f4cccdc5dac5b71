// Stand-in for the monitoring-base (metricx) SDK (not available): the values its monitors read,
// taken from the configuration the app hands to metricx.b and from the device.
package com.meituan.android.common.metricx;

import android.content.Context;
import android.provider.Settings;

import com.meituan.android.common.metricx.helpers.ContextHelper;
import com.meituan.crashreporter.CrashConfig;

public final class MetricxConfig {

    /** The crash reporter's configuration, shared with the other monitors. */
    public static volatile CrashConfig crashConfig;

    private static final MetricxConfig INSTANCE = new MetricxConfig();

    private MetricxConfig() {
    }

    public static MetricxConfig getInstance() {
        return INSTANCE;
    }

    /** The app version of the app's monitoring configuration; "" before it is given. */
    public String getAppVersion() {
        b.a config = b.a().config;
        return config == null ? "" : config.a();
    }

    public String getAndroidId() {
        Context context = ContextHelper.getInstance().getContext();
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
