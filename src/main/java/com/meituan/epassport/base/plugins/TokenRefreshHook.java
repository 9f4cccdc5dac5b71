package com.meituan.epassport.base.plugins;

import com.meituan.epassport.base.network.model.RefreshToken;

/**
 * Told of every token refresh attempt.
 */
public interface TokenRefreshHook {

    /**
     * No refresh was sent: no token pair is stored, or one was sent less than 5 s ago.
     */
    void onTokenRefreshSkipped();

    void onTokenRefreshed(RefreshToken token);

    void onTokenRefreshFailed(Throwable e);
}
