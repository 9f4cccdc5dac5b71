/*
 * Single-slot handoff between threads: put stores or replaces one value, and take blocks until a
 * non-null value is present, then returns it and empties the slot; a second put before a take
 * overwrites the first value.
 */
package com.dianping.util;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingValue<T> {

    private volatile T value;
    final Lock lock = new ReentrantLock();
    final Condition notEmpty = lock.newCondition();

    public void put(T v) {
        lock.lock();
        try {
            value = v;
            // put(null) empties the slot without waking anyone; signal wakes a single waiter,
            // which is enough because only one taker can consume the value.
            if (value != null) notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    public T take() throws InterruptedException {
        T result;
        lock.lock();
        try {
            // A loop rather than an if, because await can return spuriously or another taker may
            // have emptied the slot first.
            while (value == null) {
                notEmpty.await();
            }
            result = value;
            value = null;
        } finally {
            lock.unlock();
        }
        return result;
    }
}
