// Stand-in for the unified-id (OneId) SDK (not available): one device id per install, derived
// from the device ids it is first asked with and kept in SharedPreferences ("oneid"); listeners
// hear each new id.
package com.meituan.android.common.unionid.oneid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.cache.DpidCallback;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class OneIdHandler {

    private static OneIdHandler instance;

    private final Context context;
    private final List<DpidCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile String oneId;
    private Application registeredApp;

    private OneIdHandler(Context context) {
        this.context = context;
    }

    /**
     * A new application context (a new process or test) gets a new handler.
     */
    public static synchronized OneIdHandler getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new OneIdHandler(app);
        }
        return instance;
    }

    /**
     * Loads the stored id, if any.
     */
    public void init() {
        if (oneId == null) {
            oneId = context.getSharedPreferences("oneid", Context.MODE_PRIVATE).getString("dpid", null);
        }
    }

    public void registerChangeListener(DpidCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * Registers once per application; the callbacks keep AppUtil.isForeground current.
     */
    public synchronized void registerActivityLifecycleCallback(Application application, boolean unused) {
        if (application == null || registeredApp == application) {
            return;
        }
        registeredApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppUtil.onActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppUtil.onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Returns the install's id. The first call derives it from the given ids (a random id when all
     * are empty), stores it and tells the listeners.
     */
    public String getOneIdByDpid(String uuid, String androidId, String serial, String wifiMac, String channel) {
        String created;
        synchronized (this) {
            init();
            if (oneId != null) {
                return oneId;
            }
            created = derive(uuid, androidId, serial, wifiMac, channel);
            oneId = created;
            context.getSharedPreferences("oneid", Context.MODE_PRIVATE).edit().putString("dpid", created).apply();
        }
        for (DpidCallback listener : listeners) {
            listener.call(created);
        }
        return created;
    }

    private static String derive(String... ids) {
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id) && !"unknown".equalsIgnoreCase(id)) {
                joined.append(id);
            }
            joined.append('|');
        }
        String source = joined.toString().replace("|", "").isEmpty() ? UUID.randomUUID().toString() : joined.toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
