package com.meituan.metrics.traffic;

/**
 * Hears each main record when its request ends.
 */
public interface RequestListener {

    void onRequestEnd(RequestRecord record);
}
