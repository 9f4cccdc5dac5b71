/*
 * Runs a task once after a delay on the shared TimeoutWatchDog executor, scheduling itself as soon
 * as it is constructed.
 */
package com.meituan.android.common.kitefly;

import android.os.Debug;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class DelayedRunnable implements Runnable {
    private final Runnable task;
    private final ScheduledFuture<?> future;


    public DelayedRunnable(Runnable task, long delayMillis) {
        this.task = task;
        this.future = TimeoutWatchDog.EXECUTOR.schedule(this, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Skips the task while a debugger is attached, so time spent paused at a breakpoint does
        // not fire it.
        if (Debug.isDebuggerConnected()) return;
        this.task.run();
    }

    /**
     * Does not interrupt a task that is already running.
     */
    public void cancel() {
        future.cancel(false);
    }
}
