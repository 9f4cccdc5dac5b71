// Stand-in for the monitoring SDK (not available): switches monitoring on or off.
package com.dianping.monitor.config;

public final class MonitorSwitch {

    private static volatile boolean enabled = true;

    private MonitorSwitch() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
