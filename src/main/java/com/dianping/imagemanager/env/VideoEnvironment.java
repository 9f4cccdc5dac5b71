/*
 * Keeps one process-wide instance with the application context and a video cache server. Both are
 * set by the first call to init, and later calls change nothing. getVideoCache returns null until
 * init has run.
 */
package com.dianping.imagemanager.env;

import android.content.Context;

import com.dianping.imagemanager.video.cache.VideoCacheServer;

/**
 * What the video views share in the process: the application and the video cache.
 */
public class VideoEnvironment {

    private static final VideoEnvironment INSTANCE = new VideoEnvironment();

    private Context context;
    private VideoCacheServer videoCache;

    public static VideoEnvironment getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The stored context also marks that init has already run, so the cache is created only
        // once.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            videoCache = new VideoCacheServer();
        }
    }

    public VideoCacheServer getVideoCache() {
        return videoCache;
    }
}
