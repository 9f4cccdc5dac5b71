// Stand-in for the performance-metrics SDK (not available): named marks on the start-up time
// line, each with its time since the tracker was first used.
package com.meituan.metrics;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MetricsTracker {

    private static final MetricsTracker INSTANCE = new MetricsTracker();

    private final long start = SystemClock.elapsedRealtime();
    private final Map<String, Long> marks = new LinkedHashMap<>();

    private MetricsTracker() {
    }

    public static MetricsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * A repeated name keeps its latest time.
     */
    public synchronized void mark(String name) {
        if (name != null) {
            marks.remove(name);
            marks.put(name, SystemClock.elapsedRealtime() - start);
        }
    }
}
