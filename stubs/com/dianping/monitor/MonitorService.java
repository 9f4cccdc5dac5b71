// Stand-in for the monitoring SDK (not available): takes one measurement per call (time,
// command, network, tunnel, code, request and response sizes, response time, ip, extra). The
// stand-in keeps them in memory; nothing is uploaded.
package com.dianping.monitor;

public interface MonitorService {

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
             int responseBytes, int responseTime, String ip, String extend);
}
