package com.meituan.android.mss;

public interface Resolver {
    /**
     * Receives a request's string to sign. The returned value becomes its Authorization header.
     */
    String resolve(String stringToSign);
}
