/*
 * Creates executors through Jarvis, passing every pool name through withPrefix so names carry a
 * "DDD-" prefix. It also supplies a default pool whose size comes from the CPU count.
 */
package com.meituan.met.mercury.load.utils;

import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂, 线程池统一使用此工厂进行新增
 */
public class ThreadPoolFactory {
    private final static int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 4 from cpuCount - 1: 8 CPUs give min(7, 4) = 4, while 1 CPU gives
     * min(0, 4) = 0, which is raised to 2.
     */
    private final static int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    public final static int maxPoolSize = Math.max(2, cpuCount + 1);
    private final static int ioPoolSize = cpuCount * 2 + 1;

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int corePoolSize,
                                                               int maxPoolSize, long keepAliveTime, TimeUnit unit,
                                                               BlockingQueue<Runnable> workQueue) {
        return Jarvis.newThreadPoolExecutor(withPrefix(name), corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
    }

    public static ScheduledExecutorService newScheduledExecutor(String name, int corePoolSize) {
        return Jarvis.newScheduledThreadPool(withPrefix(name), corePoolSize);
    }

    public static ThreadPoolExecutor newDefaultThreadPool(String name) {
        // Core and max sizes match and the queue is unbounded, so extra tasks wait in the queue
        // instead of adding threads.
        return newThreadPoolExecutor(withPrefix(name), corePoolSize, corePoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    private static String withPrefix(String name) {
        // Empty names pass through unchanged. The startsWith check keeps the prefix from being
        // added twice, even though newDefaultThreadPool and newThreadPoolExecutor both call this.
        return TextUtils.isEmpty(name) || name.startsWith("DDD-") ? name : "DDD-" + name;
    }
}
