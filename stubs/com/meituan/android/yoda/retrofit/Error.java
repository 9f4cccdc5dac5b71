// Stand-in for the security verification (Yoda) SDK (not available): why a verification failed.
package com.meituan.android.yoda.retrofit;

public class Error {

    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message='" + message + "'}";
    }
}
