/*
 * Calls the callback's onTimeout once timeoutMillis pass, unless cancel is called first. The check
 * is scheduled at construction on a pool of five threads shared with DelayedRunnable.
 */
package com.meituan.android.common.kitefly;

import android.os.Debug;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class TimeoutWatchDog implements Runnable {
    static final ScheduledExecutorService EXECUTOR = Jarvis.newScheduledThreadPool("babel-timeout", 5);
    private final TimeoutCallback callback;
    private final Throwable timeoutException;
    private final String TAG = "TimeOutWatchDog";
    private volatile boolean cancelled = false;
    private final ScheduledFuture<?> future;

    public TimeoutWatchDog(String tag, long timeoutMillis, TimeoutCallback callback) {
        // Built up front so its stack trace records where the watchdog was created, not the
        // executor thread.
        this.timeoutException = new Throwable("timeout(" + tag + "): " + callback.toString());
        this.callback = callback;
        this.future = EXECUTOR.schedule(this, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        // The flag stops a run that cancel(false) can no longer prevent, provided run has not yet
        // passed its check.
        cancelled = true;
        future.cancel(false);
    }

    @Override
    public void run() {
        if (cancelled) return;
        // Suppressed under a debugger so that breakpoints do not cause false timeouts.
        if (Debug.isDebuggerConnected()) return;
        callback.onTimeout(timeoutException);
    }
}
