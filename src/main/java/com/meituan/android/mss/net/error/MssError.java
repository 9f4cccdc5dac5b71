package com.meituan.android.mss.net.error;

/**
 * Pairs the two error kinds; either field may be null.
 */
public class MssError {
    public NetworkError networkError;
    public ServiceError serviceError;

    public MssError(NetworkError networkError, ServiceError serviceError) {
        this.networkError = networkError;
        this.serviceError = serviceError;
    }
}
