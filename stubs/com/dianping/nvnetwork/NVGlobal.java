// Stand-in for the NV network SDK (not available): the process-wide network settings. The union id
// provider answers unionid(), and the debug error percentage and delay are applied by
// NVDefaultNetworkService to every request. The tunnel, beta, multi-process and background
// settings are only recorded: requests here always go over plain HTTP.
package com.dianping.nvnetwork;

import android.content.Context;

public final class NVGlobal {

    private static volatile Context context;
    private static volatile int appId;
    private static volatile int source;
    private static volatile String channel;
    private static volatile NetworkConfig.UnionIdProvider unionIdProvider;
    private static volatile boolean debug;
    private static volatile boolean betaConfig;
    private static volatile int forceTunnel = 2;
    private static volatile boolean multiProcessSupport;
    private static volatile boolean backgroundMode;
    private static volatile int debugErrorPercent;
    private static volatile int debugDelay;

    private NVGlobal() {
    }

    public static void init(Context ctx, int appId, int source, String channel,
                            NetworkConfig.UnionIdProvider provider) {
        NVGlobal.context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        NVGlobal.appId = appId;
        NVGlobal.source = source;
        NVGlobal.channel = channel;
        NVGlobal.unionIdProvider = provider;
    }

    public static String unionid() {
        NetworkConfig.UnionIdProvider provider = unionIdProvider;
        String id = provider == null ? null : provider.unionid();
        return id == null ? "" : id;
    }

    public static void setDebug(boolean debug) {
        NVGlobal.debug = debug;
    }

    public static void setDebug(boolean debug, boolean logToFile) {
        NVGlobal.debug = debug;
    }

    public static void setBetaConfig(boolean beta) {
        betaConfig = beta;
    }

    public static void setForceTunnel(int tunnel) {
        forceTunnel = tunnel;
    }

    public static void setMultiProcessSupport(boolean support) {
        multiProcessSupport = support;
    }

    public static void setBackgroundMode(boolean background) {
        backgroundMode = background;
    }

    /** Percentage (0-100) of requests that fail on purpose; debug builds only. */
    public static void debugErrorPercent(int percent) {
        debugErrorPercent = Math.max(0, Math.min(100, percent));
    }

    static int debugErrorPercent() {
        return debugErrorPercent;
    }

    /** Delay in milliseconds added before each request; debug builds only. */
    public static void debugDelay(int delayMillis) {
        debugDelay = Math.max(0, delayMillis);
    }

    static int debugDelay() {
        return debugDelay;
    }
}
