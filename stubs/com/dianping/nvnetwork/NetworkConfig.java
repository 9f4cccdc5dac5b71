// Stand-in for the NV network SDK (not available): the older entry point to the network
// settings; it writes through to NVGlobal.
package com.dianping.nvnetwork;

import android.content.Context;

public final class NetworkConfig {

    private static volatile boolean initialized;
    private static volatile int hostType;

    private NetworkConfig() {
    }

    public interface UnionIdProvider {
        String unionid();
    }

    public static void init(Context context, int appId, int source, String channel, UnionIdProvider provider) {
        NVGlobal.init(context, appId, source, channel, provider);
        initialized = true;
    }

    public static void init(Context context, int appId, int source, String channel, boolean debug,
                            UnionIdProvider provider) {
        init(context, appId, source, channel, provider);
        NVGlobal.setDebug(debug);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static void setHostType(int type) {
        hostType = type;
    }

    public static void setForceTunnel(int tunnel) {
        NVGlobal.setForceTunnel(tunnel);
    }

    public static void setTunnelConfig(boolean beta) {
        NVGlobal.setBetaConfig(beta);
    }

    public static void applyTunnelConfig(boolean beta) {
        NVGlobal.setBetaConfig(beta);
    }
}
