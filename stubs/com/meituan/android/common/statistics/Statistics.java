// Stand-in for the statistics SDK (not available): named channels that record the events written
// to them (see Channel), the environment, the default channel and pages whose automatic
// page-view reporting is off, and each page's cid and values.
package com.meituan.android.common.statistics;

import android.content.Context;

import com.meituan.android.common.statistics.Interface.IEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Statistics {

    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final Set<String> autoPvPdDisabled = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<String, String> pageCids = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> pageLabs = new ConcurrentHashMap<>();
    private static volatile Context appContext;
    private static volatile IEnvironment environment;
    private static volatile String defaultChannelName;

    private Statistics() {
    }

    public static void initStatistics(Context context, IEnvironment env) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        environment = env;
    }

    public static void setDefaultChannelName(String name) {
        defaultChannelName = name;
    }

    /**
     * Creates the channel on first use, so it never returns null for a non-null name.
     */
    public static Channel getChannel(String name) {
        if (name == null) {
            name = defaultChannelName;
        }
        if (name == null) {
            return null;
        }
        Channel channel = channels.get(name);
        if (channel == null) {
            channels.putIfAbsent(name, new Channel(name));
            channel = channels.get(name);
        }
        return channel;
    }

    public static void disableAutoPVPD(String pageInfoKey) {
        if (pageInfoKey != null) {
            autoPvPdDisabled.add(pageInfoKey);
        }
    }

    /** Keeps the cid a page reports under. */
    public static void setPageCid(String pageInfoKey, String cid) {
        if (pageInfoKey != null) {
            pageCids.put(pageInfoKey, cid);
        }
    }

    /** Keeps the custom values of a page. */
    public static void setPageLab(String pageInfoKey, Map<String, Object> lab) {
        if (pageInfoKey != null && lab != null) {
            pageLabs.put(pageInfoKey, lab);
        }
    }

    static String currentUid() {
        IEnvironment env = environment;
        return env == null ? null : env.getUid();
    }
}
