/*
 * Refreshes the stored token pair through the gateway and passes the result to an optional
 * RefreshCallback and to the token-refresh plugin hook. A refresh is skipped, and only the hook is
 * told, when either token is missing or another refresh began less than five seconds earlier. The
 * start time resets to 0 when a request succeeds or fails. The gate therefore blocks only calls
 * made within five seconds of a start while that request is still outstanding.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.plugins.EpassportPlugins;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.rx.RxResponseMapper;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
刷新Token的统一方法
 */
public class TokenFetcher {

    /**
     * Epoch seconds at which the last refresh started; 0 means none is pending.
     */
    private static volatile int lastRequestTime;

    private static final Object refreshLock = new Object();

    /**
     * Same as refreshToken2 without a callback, so only the plugin hook learns the outcome.
     */
    public static void refreshToken3() {
        refreshToken2(null);
    }

    public static void refreshToken2(RefreshCallback callback) {
        String accessToken = TokenStore.getAccessToken();
        String refreshToken = TokenStore.getRefreshToken();
        // On this skip the callback gets no call at all; only the hook's onTokenRefreshSkipped
        // fires.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            EpassportPlugins.getTokenRefreshHook().onTokenRefreshSkipped();
            return;
        }
        //当token对外呼起太密集时，进行节流
        int requestTime = (int) (System.currentTimeMillis() / 1000L);
        // Check and update happen under one lock, so two concurrent callers cannot both pass.
        // Example: with a start at second 1000, a call at 1003 gives 3 < 5 and is skipped, while a
        // call at 1005 gives 5 and proceeds.
        synchronized (refreshLock) {
            if (lastRequestTime != 0 && requestTime - lastRequestTime < 5) {
                EpassportPlugins.getTokenRefreshHook().onTokenRefreshSkipped();
                return;
            }
            lastRequestTime = requestTime;
        }


        LogUtils2.log("TokenFetcher", "epassport start to refresh token");
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        // doOnSubscribe fires onRefreshStart when the chain is subscribed, before any response
        // arrives.
        EpassportBaseApiService.getInstance().refreshToken(params)
                .compose(ResponseTransformer.create())
                .subscribeOn(Schedulers.io())
                .map(RxResponseMapper.create())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> notifyRefreshStart(callback))
                .subscribe(
                        response -> handleRefreshSuccess(callback, response),
                        errResponse -> handleRefreshFailure(callback, errResponse));
    }

    private static void notifyRefreshStart(RefreshCallback callback) {
        if (callback != null) {
            callback.onRefreshStart();
        }
    }

    private static void handleRefreshSuccess(RefreshCallback callback,
            EPassportApiResponse response) {
        LogUtils2.log("TokenFetcher", "epassport refresh token success");
        // The token is saved before any callback, so listeners already read the new value.
        TokenStore.saveToken(((RefreshToken) response.getData()).getToken());
        // Written outside the lock; because the field is volatile, the reset is visible to the
        // next check in refreshToken2.
        lastRequestTime = 0;
        if (callback != null) {
            // onRefreshFinish always comes before the success or failure callback, and the hook is
            // notified after both.
            callback.onRefreshFinish();
            callback.onRefreshSuccess((RefreshToken) response.getData());
        }
        EpassportPlugins.getTokenRefreshHook().onTokenRefreshed((RefreshToken) response.getData());
    }

    private static void handleRefreshFailure(RefreshCallback callback, Throwable errResponse) {
        LogUtils2.log("TokenFetcher", "epassport refresh token failed");
        lastRequestTime = 0;
        if (callback != null) {
            callback.onRefreshFinish();
            callback.onRefreshFailure(errResponse);
        }
        EpassportPlugins.getTokenRefreshHook().onTokenRefreshFailed(errResponse);

    }
}
