/*
 * sendSmsCode puts the four values into a map, shows the view's loading and subscribes to the API
 * call on the schedulers of RxSchedulers. On either outcome the loading is dismissed first.
 * Success passes the response's data to onPostSuccess; failure goes through ErrorHandler, which
 * may toast, to onPostFailure. onPause drops running requests, and onDestroy ends the presenter
 * for good.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.api.ApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Sends the code of an SMS check of a sign-in to the phone of the account; the view gets the
 * reply (the masked phone).
 */
class CaptchaPresenter {

    /**
     * Must be set (injected) before sendSmsCode, which calls it directly.
     */
    ApiService mPassportApi;
    private final ControllerView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    CaptchaPresenter(ControllerView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    void sendSmsCode(String login, String partKey, String partType, String bgSource) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("part_key", partKey);
        params.put("part_type", partType);
        params.put("dynamic_bg_source", bgSource);
        view.showLoading();
        subscriptions.add(mPassportApi.sendVerifySmsCode(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onPostSuccess(response.getData());
                }, error -> {
                    view.dismissLoading();
                    view.onPostFailure(ErrorHandler.handle(view, error));
                }));
    }

    void onPause() {
        // Unsubscribes the running requests but keeps the composite usable for later calls.
        subscriptions.clear();
    }

    void onDestroy() {
        // After this, any subscription added to the composite is unsubscribed at once, so a later
        // sendSmsCode shows loading with no reply to dismiss it.
        subscriptions.unsubscribe();
    }
}
