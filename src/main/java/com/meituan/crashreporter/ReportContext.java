/*
 * Holds the device and app details attached to crash reports. Fixed device fields are read from
 * Build once, at construction, while the other values are fetched from the config or the context
 * each time they are asked for. The context is held weakly, so context-based getters fall back to
 * defaults once it is gone. buildJson and collectCrashInfo assemble JSON from extra entries and
 * from registered providers, skipping entries that fail.
 */
package com.meituan.crashreporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.metricx.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportContext {

    /**
     * Lets an extra-info entry be computed when buildJson runs rather than when it is stored.
     */
    public interface ValueProvider<T> {
        T getValue();
    }

    public boolean enabled;
    public String manufacturer;
    public String model;
    public String osName;
    public String osVersion;
    public String sdkVersion;

    private String screenSize;

    private CrashConfig config;

    private WeakReference<Context> contextRef;

    /**
     * Guarded by its own monitor in both addInfoProvider and collectCrashInfo, so a registration
     * cannot change the list while it is being iterated.
     */
    private final ArrayList<CrashInfoProvider> crashInfoProviders = new ArrayList<>();

    private Map<String, Object> extraInfo = new HashMap<>();

    public ReportContext(Context context, CrashConfig config) {
        this.enabled = config.isReportEnabled();
        this.contextRef = new WeakReference<Context>(context);
        this.config = config;
        this.osName = "Android";
        this.osVersion = Build.VERSION.RELEASE;
        this.sdkVersion = "3.14.13";
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
    }

    Context getContext() {
        Context result = null;
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                result = context;
            }
        }
        return result;
    }

    /**
     * The config-backed getters return the empty string, or 0 for the app type, when no config is
     * held.
     */
    public String getProductName() {
        return config != null ? config.getProductName() : "";
    }

    public final String getScreenSize() {
        // A cached value is reused, but an empty one is not. A size that was missing because the
        // context had been collected is therefore retried on the next call.
        if (!TextUtils.isEmpty(screenSize)) {
            return screenSize;
        }
        if (contextRef != null) {
            Context context = contextRef.get();

            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Width then height in pixels, for example "1080*2340".
                screenSize = dm.widthPixels + "*" + dm.heightPixels;
                return screenSize;
            }
        }
        return screenSize = "";
    }

    public String getDeviceId() {
        return config != null ? config.getDeviceId() : "";
    }

    public String getAppVersion() {
        return config != null ? config.getAppVersion() : "";
    }

    public int getAppType() {
        return config != null ? config.getAppType() : 0;
    }

    public final String getNetwork() {
        String result = "unknown";
        if (contextRef != null) {
            Context context = contextRef.get();

            if (context != null) {
                result = NetworkUtils.getNetworkType(context);
            }
        }

        return result;
    }

    public String getUserId() {
        return config != null ? config.getUserId() : "";
    }

    public JSONObject buildJson() {
        JSONObject json = null;
        // 以 getDeviceId() 的 JSON 文本为基础，解析失败则从空对象开始
        try {
            json = new JSONObject(getDeviceId());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
            try {
                // ValueProvider values are evaluated at each build, so they reflect the state at
                // report time. A throw from one entry drops only that entry.
                if (entry.getValue() instanceof ValueProvider) {
                    json.put(entry.getKey(), ((ValueProvider) entry.getValue()).getValue());
                } else {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (Throwable e) { //ignore
            }
        }
        return json;
    }

    public JSONObject collectCrashInfo(String threadName, boolean isNative) {
        JSONObject jsonObject = new JSONObject();

        synchronized (crashInfoProviders) {
            for (CrashInfoProvider provider : crashInfoProviders) {
                try {
                    // Providers are merged in registration order, so a later provider's value wins
                    // for a key that both return. A provider that throws keeps the entries it put
                    // before failing.
                    for (Map.Entry<String, Object> entry : provider.getCrashInfo(threadName, isNative).entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (Throwable e) {
                    //忽略单个获取失败
                }
            }
        }

        return jsonObject;
    }

    void addInfoProvider(CrashInfoProvider provider) {
        synchronized (crashInfoProviders) {
            crashInfoProviders.add(provider);
        }
    }

}
