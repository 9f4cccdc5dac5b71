/*
 * Runs the traffic monitor's work as tasks on the given executor, each wrapped in SafeRunnable.
 * dispatch queues a record with its kind for handle. schedule keeps each delayed task's future
 * under the caller's own Runnable so that removeCallbacks or cancel can find it later. The per-url
 * totals are read and written only inside handle, which runs only in those executor tasks.
 */
package com.meituan.metrics.traffic;

import android.app.Application;
import android.content.Context;

import com.meituan.android.common.metricx.helpers.ContextHelper;
import com.meituan.android.common.metricx.helpers.SafeRunnable;
import com.meituan.android.common.metricx.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The traffic monitor's own thread. Records are handled there by kind: 1000 (a main record) adds
 * to the totals of its url (TrafficStat), 1003 (a record with an extra) goes to the response
 * listeners, 1001 hands the totals, largest first, to the stats listeners.
 */
class TaskScheduler {

    private final ScheduledExecutorService executor;
    /**
     * Keyed by the caller's Runnable object, so scheduling the same object again replaces its
     * entry.
     */
    private final Map<Runnable, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();
    /** Totals by url (without its query); touched on the executor only. */
    private final Map<String, TrafficStat> stats = new HashMap<>();

    TaskScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    void dispatch(final int what, final RequestRecord record) {
        executor.execute(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                handle(what, record);
            }
        }));
    }

    void dispatchEmpty(int what) {
        // Suited to kinds that read no record, such as 1001; kind 1000 needs a record because
        // addToStats reads its fields.
        dispatch(what, null);
    }

    void schedule(final Runnable task, long delayMs) {
        scheduled.put(task, executor.schedule(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                // The entry is dropped before the task runs, so a later removeCallbacks or cancel
                // for it finds nothing and leaves the running task alone.
                scheduled.remove(task);
                task.run();
            }
        }), delayMs, TimeUnit.MILLISECONDS));
    }

    /** Drops the task if it has not started. */
    void removeCallbacks(Runnable task) {
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            // False lets a run that has already started finish.
            future.cancel(false);
        }
    }

    /** Drops the task, interrupting it if it runs. */
    void cancel(Runnable task) {
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            future.cancel(true);
        }
    }

    private void handle(int what, RequestRecord record) {
        TrafficManager manager = TrafficManager.getInstance();
        if (what == 1000) {
            addToStats(record);
        } else if (what == 1003) {
            for (ResponseListener listener : manager.getResponseListeners()) {
                listener.onResponse(record);
            }
        } else if (what == 1001) {
            // The list is new on each report, but its TrafficStat objects are the live ones that
            // later records keep adding to; nothing here clears the map, so each report covers
            // every request since this scheduler was made.
            List<TrafficStat> list = new ArrayList<>(stats.values());
            Collections.sort(list);
            for (StatsListener listener : manager.getStatsListeners()) {
                listener.onStats(list);
            }
        }
    }

    private void addToStats(RequestRecord record) {
        String url = record.url == null ? "" : record.url;
        int query = url.indexOf('?');
        String key = query < 0 ? url : url.substring(0, query);
        long total = record.requestBytes + record.responseBytes;
        Context context = ContextHelper.getInstance().getContext();
        // Without a context the request counts as not on wifi.
        boolean wifi = context != null && "wifi".equals(NetworkUtils.getNetworkType(context));
        String process = Application.getProcessName();
        TrafficStat stat = stats.get(key);
        if (stat == null) {
            // The first record for a key passes its total and process to the constructor; later
            // records go through accumulate and addProcess.
            stats.put(key, new TrafficStat(key, total, null, process, wifi));
        } else {
            stat.accumulate(total, wifi);
            stat.addProcess(process, total);
        }
    }
}
