// Stand-in for the performance-metrics SDK (not available): its entry point. The configuration
// goes to the app's MetricsManager; start-up marks go to MetricsTracker; page starts (b) and page
// ends (c) are kept as a time line.
package com.meituan.metrics;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public final class b {

    private static final b INSTANCE = new b();

    private final List<String> pageEvents = new ArrayList<>();

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    public void a(Context context, com.meituan.metrics.config.a cfg) {
        MetricsManager.getInstance().init(cfg);
    }

    public void a(String mark) {
        MetricsTracker.getInstance().mark(mark);
    }

    public void b(String page) {
        addPageEvent("start", page);
    }

    public void c(String page) {
        addPageEvent("end", page);
    }

    private synchronized void addPageEvent(String kind, String page) {
        pageEvents.add(kind + ":" + page + "@" + SystemClock.elapsedRealtime());
    }
}
