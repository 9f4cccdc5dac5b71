// Stand-in for the device-fingerprint SDK (not available): the outcome of collecting one
// fingerprint field: its data, or why it failed.
package com.meituan.android.common.fingerprint.info;

public final class ResultWrapper {

    private ResultWrapper() {
    }

    public static class Result<T> {
        public boolean success;
        public T data;
        public String reason;
    }
}
