/*
 * Keeps one process-wide TokenRefreshHook. It starts as a hook that only logs, and the host may
 * replace it. The field is volatile, so a hook set on one thread is seen by readers on others.
 */
package com.meituan.epassport.base.plugins;

import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.utils.LogUtils2;

/**
 * Hooks the host can set to follow the account component's work.
 */
public final class EpassportPlugins {

    /**
     * Skipped and refreshed events are logged as plain lines under the tag "EpassportPlugins";
     * failures are passed with their throwable to logError.
     */
    private static final TokenRefreshHook LOGGING_HOOK = new TokenRefreshHook() {
        @Override
        public void onTokenRefreshSkipped() {
            LogUtils2.log("EpassportPlugins", "token refresh skipped");
        }

        @Override
        public void onTokenRefreshed(RefreshToken token) {
            LogUtils2.log("EpassportPlugins", "token refreshed");
        }

        @Override
        public void onTokenRefreshFailed(Throwable e) {
            LogUtils2.logError("EpassportPlugins", e);
        }
    };

    private static volatile TokenRefreshHook tokenRefreshHook = LOGGING_HOOK;

    private EpassportPlugins() {
    }

    /**
     * Never null: the field starts as the logging hook, and the setter puts that hook back when
     * given null.
     */
    public static TokenRefreshHook getTokenRefreshHook() {
        return tokenRefreshHook;
    }

    /**
     * Null restores the default hook, which only logs.
     */
    public static void setTokenRefreshHook(TokenRefreshHook hook) {
        tokenRefreshHook = hook == null ? LOGGING_HOOK : hook;
    }
}
