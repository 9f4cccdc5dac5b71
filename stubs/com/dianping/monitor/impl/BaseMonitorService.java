// Stand-in for the monitoring SDK (not available): the MonitorService behind the MApi
// service: keeps the latest measurements in memory (oldest dropped first) while monitoring is on.
package com.dianping.monitor.impl;

import android.util.Log;

import com.dianping.monitor.MonitorService;
import com.dianping.monitor.config.MonitorSwitch;

import java.util.ArrayDeque;

public class BaseMonitorService implements MonitorService {

    private static final int KEEP = 500;

    private final int appId;
    private final ArrayDeque<String> records = new ArrayDeque<>();

    public BaseMonitorService(int appId) {
        this.appId = appId;
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend) {
        if (!MonitorSwitch.isEnabled()) {
            return;
        }
        String record = appId + " " + time + " " + command + " net=" + network + " tunnel=" + tunnel
                + " code=" + code + " up=" + requestBytes + " down=" + responseBytes
                + " ms=" + responseTime + (ip != null ? " ip=" + ip : "") + (extend != null ? " " + extend : "");
        synchronized (records) {
            if (records.size() >= KEEP) {
                records.removeFirst();
            }
            records.addLast(record);
        }
        Log.d("monitor", record);
    }
}
