package com.dianping.kmm.utils;

import android.os.SystemClock;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the steps of a page under a key: a record starts at its first step, each step keeps the
 * milliseconds since that start, and the end reports the steps to the statistics channel and
 * forgets them. A cleared record is forgotten without a report.
 */
public class AnalyticsManager {

    private static AnalyticsManager sInstance;

    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Map<String, Object>> steps = new HashMap<>();

    public static synchronized AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager();
        }
        return sInstance;
    }

    /** Starts the record anew at the given step. */
    public synchronized void recordStart(String key, int step) {
        starts.put(key, SystemClock.elapsedRealtime());
        steps.put(key, new LinkedHashMap<String, Object>());
        record(key, step);
    }

    public void startRecord(String key) {
        recordStart(key, 1);
    }

    /** Keeps the time of the step; a key without a record starts one here. */
    public synchronized void record(String key, int step) {
        if (!starts.containsKey(key)) {
            starts.put(key, SystemClock.elapsedRealtime());
            steps.put(key, new LinkedHashMap<String, Object>());
        }
        steps.get(key).put("step" + step, SystemClock.elapsedRealtime() - starts.get(key));
    }

    public void mark(String key, int step) {
        record(key, step);
    }

    public void recordStep(String key, int step) {
        record(key, step);
    }

    /** Reports the record's steps (if it has any) and forgets it. */
    public synchronized void recordEnd(String key) {
        Map<String, Object> lab = steps.remove(key);
        starts.remove(key);
        if (lab != null && !lab.isEmpty()) {
            Statistics.getChannel("cbg").writeModelView(key, "b_kmm_speed", lab, null);
        }
    }

    public void endRecord(String key) {
        recordEnd(key);
    }

    public void onPageEnd(String key) {
        recordEnd(key);
    }

    public synchronized void clear(String key) {
        starts.remove(key);
        steps.remove(key);
    }

    public void remove(String key) {
        clear(key);
    }
}
