package com.dianping.imagemanager.video;

import java.util.HashMap;
import java.util.Map;

/**
 * Where each video was left, shared by the video views of the process, by id, key and address.
 */
public class VideoProgressStore {

    private static final VideoProgressStore INSTANCE = new VideoProgressStore();

    private final Map<String, Integer> positions = new HashMap<>();

    public static VideoProgressStore getInstance() {
        return INSTANCE;
    }

    private static String name(int id, String key, String url) {
        return id + "|" + key + "|" + url;
    }

    public synchronized void save(int id, String key, String url, int position) {
        positions.put(name(id, key, url), position);
    }

    /** -1 when nothing is saved. */
    public synchronized int get(int id, String key, String url) {
        Integer position = positions.get(name(id, key, url));
        return position == null ? -1 : position;
    }

    public synchronized void clear(int id, String key, String url) {
        positions.remove(name(id, key, url));
    }
}
