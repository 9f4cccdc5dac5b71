package com.meituan.metrics.traffic.report;

/**
 * The switch for keeping response bodies; on in this app, so a body is kept whenever its request
 * carries an extra and TrafficReportHelper finds it worth keeping.
 */
public final class TrafficReportManager {

    private static final TrafficReportManager INSTANCE = new TrafficReportManager();

    private TrafficReportManager() {
    }

    public static TrafficReportManager getInstance() {
        return INSTANCE;
    }

    public boolean isBodyCaptureEnabled() {
        return true;
    }
}
