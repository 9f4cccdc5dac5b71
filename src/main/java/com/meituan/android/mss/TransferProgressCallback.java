package com.meituan.android.mss;

/**
 * A callback that also hears how far a transfer has got.
 */
public interface TransferProgressCallback<T, U> extends Callback<T, U> {

    /**
     * @param current bytes transferred so far
     * @param total   bytes of the whole transfer
     */
    void onProgress(long current, long total);
}
