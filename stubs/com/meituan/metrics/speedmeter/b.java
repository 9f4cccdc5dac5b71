// Stand-in for the performance-metrics SDK's page speed meter (not available): times the steps of
// one page from its creation; c() closes the measure and keeps it as "page {step=ms, ...}".
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class b {

    private static final List<String> finished = new ArrayList<>();

    private final String page;
    private final long start = SystemClock.elapsedRealtime();
    private final Map<String, Long> steps = new LinkedHashMap<>();
    private boolean closed;

    private b(String page) {
        this.page = page;
    }

    public static b a(Object page) {
        return new b(page == null ? "unknown" : page.getClass().getName());
    }

    /**
     * Records the step's time since creation; ignored once closed.
     */
    public synchronized b b(String step) {
        if (!closed && step != null) {
            steps.put(step, SystemClock.elapsedRealtime() - start);
        }
        return this;
    }

    /**
     * Closes the measure; only the first call keeps it.
     */
    public void c() {
        Map<String, Long> result;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            result = new LinkedHashMap<>(steps);
        }
        synchronized (finished) {
            finished.add(page + " " + result);
        }
    }
}
