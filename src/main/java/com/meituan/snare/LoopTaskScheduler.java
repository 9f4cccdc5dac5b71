/*
 * Runs polling tasks on one shared scheduled thread: schedule starts a check immediately and,
 * while shouldContinue returns true, queues the same runnable again after interval milliseconds.
 * futures holds the latest pending run of each condition so cancel can stop it.
 */
package com.meituan.snare;

import com.meituan.android.common.metricx.helpers.SafeRunnable;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class LoopTaskScheduler {

    private final ScheduledExecutorService executor;
    private final ConcurrentHashMap<LoopCondition, ScheduledFuture<?>> futures = new ConcurrentHashMap<>(16);
    private static final LoopTaskScheduler INSTANCE = new LoopTaskScheduler();

    private LoopTaskScheduler() {
        executor = Jarvis.newSingleThreadScheduledExecutor("snare_loop_task");
    }

    public static LoopTaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * interval is in milliseconds and applies only between runs; the first run has no delay.
     */
    void schedule(final long interval, final LoopCondition task) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (task.shouldContinue()) {
                    ScheduledFuture<?> future = executor.schedule(new SafeRunnable(this), interval, TimeUnit.MILLISECONDS);
                    futures.put(task, future);
                } else {
                    // When the condition says stop, the loop ends and its entry is removed from
                    // futures.
                    cancel(task);
                }
            }
        };
        ScheduledFuture<?> future = executor.schedule(new SafeRunnable(runnable), 0, TimeUnit.MILLISECONDS);
        futures.put(task, future);
    }

    void cancel(final LoopCondition task) {
        ScheduledFuture<?> future = futures.get(task);
        if (future != null) {
            future.cancel(true);
        }
        futures.remove(task);
    }

    interface LoopCondition {
        boolean shouldContinue();
    }
}
