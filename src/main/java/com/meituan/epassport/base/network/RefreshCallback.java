package com.meituan.epassport.base.network;

import com.meituan.epassport.base.network.model.RefreshToken;

/**
 * Progress of one token refresh, on the main thread.
 */
public interface RefreshCallback {

    void onRefreshStart();

    void onRefreshFinish();

    void onRefreshSuccess(RefreshToken token);

    void onRefreshFailure(Throwable e);
}
