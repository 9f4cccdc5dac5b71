package com.android.scancenter.scan.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest distinct items of a scan, at most capacity of them; the oldest is dropped first.
 */
public class DeviceBuffer<T> {

    private final int capacity;
    private final LinkedHashMap<T, T> items = new LinkedHashMap<>();

    public DeviceBuffer(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Adds the item unless an equal one is held; returns true when one was already held.
     */
    public synchronized boolean addIfAbsent(T item) {
        if (items.containsKey(item)) {
            return true;
        }
        store(item);
        return false;
    }

    /**
     * Holds the item as the newest, in place of an equal one.
     */
    public synchronized void store(T item) {
        items.remove(item);
        items.put(item, item);
        if (items.size() > capacity) {
            Map.Entry<T, T> eldest = items.entrySet().iterator().next();
            items.remove(eldest.getKey());
        }
    }

    public synchronized List<T> snapshot() {
        return new ArrayList<>(items.values());
    }
}
