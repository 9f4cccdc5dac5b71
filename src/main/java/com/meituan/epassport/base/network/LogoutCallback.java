package com.meituan.epassport.base.network;

/**
 * Result of a logout, on the main thread.
 */
public interface LogoutCallback {

    void onSuccess();

    void onFailure(String message);
}
