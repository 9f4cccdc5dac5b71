package com.meituan.android.mss;

public interface Resolver {
    /**
     * Receives the endpoint string. The returned value becomes the request signature.
     */
    String resolve(String key);
}
