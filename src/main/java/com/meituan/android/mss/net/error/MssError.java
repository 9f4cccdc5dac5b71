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

    /**
     * The error that occurred, as the channel hands it to Dart.
     */
    @Override
    public String toString() {
        return networkError != null ? networkError.toString() : String.valueOf(serviceError);
    }
}
