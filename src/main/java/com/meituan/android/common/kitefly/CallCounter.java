/*
 * Keeps call counts per key for the life of the process, along with a session id generated once,
 * when the singleton is first used.
 */
package com.meituan.android.common.kitefly;

import android.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class CallCounter {
    private final ConcurrentHashMap<String, AtomicInteger> counters;
    /**
     * Holds the ten most recently used counters only to shortcut the lookup; every counter also
     * stays in counters, so eviction from here never resets a count.
     */
    private final LruCache<String, AtomicInteger> recentCounters;
    private final String sessionId;

    public static CallCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CallCounter INSTANCE = new CallCounter();
    }

    private CallCounter() {
        counters = new ConcurrentHashMap<String, AtomicInteger>();
        recentCounters = new LruCache<String, AtomicInteger>(10);
        sessionId = IdGenerator.generate();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the count after adding one, so the first call for a key yields 1; the synchronized
     * re-check makes concurrent first calls for the same key share one AtomicInteger rather than
     * overwrite each other.
     */
    public int increment(final String counterKey) {
        AtomicInteger currentCounter = recentCounters.get(counterKey);
        if (currentCounter != null) {
            return currentCounter.addAndGet(1);
        }

        currentCounter = counters.get(counterKey);
        if (currentCounter == null) {
            synchronized (CallCounter.this) {
                currentCounter = counters.get(counterKey);
                if (currentCounter == null) {
                    currentCounter = new AtomicInteger(0);
                    counters.put(counterKey, currentCounter);
                }
            }
        }
        recentCounters.put(counterKey, currentCounter);
        return currentCounter.addAndGet(1);
    }
}
