/*
 * Logs the user out through the gateway and reports the outcome to a LogoutCallback. With no
 * stored access token it fails at once and sends no request. Otherwise the logout Observable runs
 * on the IO scheduler and its result is delivered on the main thread. Stored tokens and account
 * info are cleared only after the server reports success.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

import com.meituan.epassport.base.EpassportResources;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.EPassportResponseSubscriber;
import com.meituan.epassport.base.rx.EPassportSubscriberAdapter;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogoutRequest2 {

    public static void logout2(LogoutCallback callback) {
        // The callback must be non-null, because every path uses it, including this early return.
        if (TextUtils.isEmpty(TokenStore.getAccessToken())) {
            callback.onFailure(ResourceUtils.getString(EpassportResources.string.epassport_login_unlogin));
            return;
        }
        LogUtils2.log("LogoutRequest", "start logout");
        // Sent empty, because this method adds no request parameters of its own.
        Map<String, String> paramMap = new HashMap<>();

        // Because of observeOn(mainThread), every callback below runs on the Android main thread.
        EpassportBaseApiService.getInstance().logout(paramMap)
                .compose(ResponseTransformer.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EPassportResponseSubscriber(new EPassportSubscriberAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((EPassportApiResponse) o);
                    }

                    public void handleResponse(EPassportApiResponse<LogoutResult> response) {
                        if (response.isSuccess()) {
                            LogUtils2.log("LogoutRequest", "log out success!");
                            // Cleared before onSuccess, so the callback already sees the
                            // logged-out state. On a failure response or a stream error, stored
                            // tokens stay untouched.
                            TokenStore.clearToken();
                            TokenStore.clearAccountInfo();
                            callback.onSuccess();
                        } else {
                            LogUtils2.log("LogoutRequest", "log out failed!");
                            // The localized logout-failed text is passed to getStatusMessage, and
                            // whatever that returns goes to the callback.
                            String message = response.getStatusMessage(
                                    ResourceUtils.getString(EpassportResources.string.epassport_logout_failed));
                            callback.onFailure(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.logError("LogoutRequest", e);
                        // Stream errors, such as transport failures, get only the generic
                        // localized failure text and never a server message.
                        callback.onFailure(ResourceUtils.getString(EpassportResources.string.epassport_logout_failed));
                    }
                }));
    }
}
