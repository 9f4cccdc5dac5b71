// Stand-in for the monitoring SDK (not available): the monitor's global settings; a(boolean)
// switches monitoring on or off.
package com.dianping.monitor.impl;

import com.dianping.monitor.config.MonitorSwitch;

public final class c {

    private c() {
    }

    public static void a(boolean enabled) {
        MonitorSwitch.setEnabled(enabled);
    }
}
