/*
 * Holds a transport failure as a status code, an optional sub-code and the underlying Throwable,
 * and prints all three in toString.
 */
package com.meituan.android.mss.net.error;

public class NetworkError {
    private int statusCode;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int subCode;
    private Throwable cause;

    public NetworkError(int statusCode, Throwable cause) {
        this.statusCode = statusCode;
        this.cause = cause;

    }

    public NetworkError(int statusCode, int subCode, Throwable cause) {
        this.statusCode = statusCode;
        this.subCode = subCode;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "NetworkError{statusCode=" + statusCode + ", subCode=" + subCode + ", cause=" + cause + "}";
    }
}
