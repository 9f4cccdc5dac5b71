package com.dianping.imagemanager.utils;

/**
 * Addresses of pictures and videos.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /** Whether the address is on the network (http or https). */
    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
