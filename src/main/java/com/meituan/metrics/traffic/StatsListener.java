package com.meituan.metrics.traffic;

import java.util.List;

/**
 * Hears the traffic totals per url, largest first, at each report (when the app comes to the
 * foreground).
 */
public interface StatsListener {

    void onStats(List<TrafficStat> stats);
}
