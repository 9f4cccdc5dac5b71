package com.dianping.imagemanager.video.cache;

/**
 * The address a network video is played from. Videos are streamed straight from their address (no
 * local caching proxy), so the address is handed back as it is.
 */
public class VideoCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }

    /** Lets go of what is kept for the video (nothing is kept). */
    public void release(String url) {
    }
}
