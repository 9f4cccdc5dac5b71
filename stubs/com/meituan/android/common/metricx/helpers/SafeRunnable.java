// Stand-in for the monitoring-base (metricx) SDK (not available): runs a task on a monitor's
// thread and logs what it throws instead of ending the thread.
package com.meituan.android.common.metricx.helpers;

import com.meituan.android.common.metricx.utils.Logger;

public final class SafeRunnable implements Runnable {

    private final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            Logger.getInstance().error("task failed", t);
        }
    }
}
