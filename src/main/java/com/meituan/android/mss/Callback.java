package com.meituan.android.mss;

/**
 * Callback in MSS SDK
 * @param <T> type of return object
 * @param <U> type of error, suggest {@link com.meituan.android.mss.net.error.MssError}
 */
public interface Callback<T, U> {

    void onSuccess(T ret);

    /**
     * For downloads, validation errors arrive here synchronously, before any network call.
     */
    void onError(U err);

}
