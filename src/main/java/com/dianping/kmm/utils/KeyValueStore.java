package com.dianping.kmm.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Small values that screens of one run leave for each other (e.g. that the order list has to be
 * reloaded).
 */
public class KeyValueStore {

    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private final Map<String, String> values = new HashMap<>();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
