// Stand-in for the thread-management (jarvis) SDK (not available): threads and pools whose
// threads carry the given name, handing on to java.util.concurrent.
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Jarvis {

    private Jarvis() {
    }

    /**
     * The thread is not started.
     */
    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(factory(name));
    }

    public static ScheduledExecutorService newScheduledThreadPool(String name, int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize, factory(name));
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize,
                                                           long keepAliveTime, TimeUnit unit,
                                                           BlockingQueue<Runnable> workQueue) {
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, factory(name));
    }

    /**
     * Threads are named "name-1", "name-2", ...; pool threads are daemons so they never keep the
     * process alive.
     */
    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
