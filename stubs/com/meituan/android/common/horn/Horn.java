// Stand-in for the remote-config (Horn) SDK (not available): keeps one config value per type in
// memory. register and accessCache answer with the current value at once; put sets a value and
// hands it to every callback registered for that type.
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Horn {

    private static final Map<String, String> values = new ConcurrentHashMap<>();
    private static final Map<String, List<HornCallback>> callbacks = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> registerParams = new ConcurrentHashMap<>();
    private static volatile Context appContext;
    private static volatile e config;

    private Horn() {
    }

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * A later init replaces the context and, when one is given, the configuration.
     */
    public static void init(Context context, e cfg) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (cfg != null) {
            config = cfg;
        } else if (config == null) {
            config = new e();
        }
    }

    public static void register(String type, HornCallback callback) {
        register(type, callback, null);
    }

    /**
     * The callback hears the current value now (enable=false and null when the type has none) and
     * every later value put for the type. params are kept per type; the latest register wins.
     */
    public static void register(String type, HornCallback callback, Map<String, Object> params) {
        if (type == null || callback == null) {
            return;
        }
        List<HornCallback> list = callbacks.get(type);
        if (list == null) {
            callbacks.putIfAbsent(type, new CopyOnWriteArrayList<HornCallback>());
            list = callbacks.get(type);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
        if (params != null) {
            registerParams.put(type, new HashMap<>(params));
        }
        String value = values.get(type);
        callback.onChanged(value != null, value);
    }

    public static String accessCache(String type) {
        return type == null ? null : values.get(type);
    }

    public static void accessCache(String type, HornCallback callback) {
        if (callback == null) {
            return;
        }
        String value = accessCache(type);
        callback.onChanged(value != null, value);
    }

    /**
     * Records the debug switch of a type in the "HORN_DEBUG" storage channel.
     */
    public static void debug(Context context, String type, boolean enable) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null || type == null) {
            return;
        }
        CIPStorageCenter.instance(ctx, "HORN_DEBUG", 0).setBoolean(type, enable);
    }

    /**
     * Sets (or, with null, clears) the value of a type and delivers it to the type's callbacks on
     * the calling thread.
     */
    public static void put(String type, String value) {
        if (type == null) {
            return;
        }
        if (value == null) {
            values.remove(type);
        } else {
            values.put(type, value);
        }
        List<HornCallback> list = callbacks.get(type);
        if (list != null) {
            for (HornCallback callback : list) {
                callback.onChanged(value != null, value);
            }
        }
    }
}
