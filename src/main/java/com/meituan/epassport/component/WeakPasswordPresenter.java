/*
 * changePassword sends the old and the new password through RxUtils.schedule and shows loading
 * while it runs. Success hands the whole response, not its data, to onPostSuccess, so the view
 * decides whether the server refused. Any error becomes an EpassportException with no toast,
 * unlike ErrorHandler. onPause and onDestroy stop requests as in the other presenters.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.base.utils.RxUtils;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.network.api.ApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Changes the signed-in account's password; the view gets the server's reply as it is, refusals
 * included, and a failure to reach the server as onPostFailure.
 */
class WeakPasswordPresenter {

    ApiService mPassportApi;
    private final ControllerView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    WeakPasswordPresenter(ControllerView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    void changePassword(String password, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("newPassword", newPassword);
        view.showLoading();
        subscriptions.add(RxUtils.schedule(mPassportApi.changePassword(params))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onPostSuccess(response);
                }, error -> {
                    view.dismissLoading();
                    // String.valueOf gives the throwable's toString (class name and message), or
                    // "null" for a null error.
                    view.onPostFailure(new EpassportException(String.valueOf(error)));
                }));
    }

    void onPause() {
        subscriptions.clear();
    }

    void onDestroy() {
        // Final: afterwards, added subscriptions are unsubscribed immediately.
        subscriptions.unsubscribe();
    }
}
