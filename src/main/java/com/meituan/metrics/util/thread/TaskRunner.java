package com.meituan.metrics.util.thread;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.metricx.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread for the monitors.
 */
public final class TaskRunner {

    private static final long TIMEOUT_SECONDS = 5;
    private static final TaskRunner INSTANCE = new TaskRunner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on the main thread and waits for its result: at once when called there, else
     * for at most five seconds. Null when the task fails or times out.
     */
    public <T> T callBlocking(Callable<T> task) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return task.call();
            }
            FutureTask<T> future = new FutureTask<>(task);
            mainHandler.post(future);
            return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.getInstance().error("callBlocking", e);
            return null;
        }
    }
}
