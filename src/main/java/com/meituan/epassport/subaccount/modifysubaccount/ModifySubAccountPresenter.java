/*
 * Builds form maps for the sub-account API, each starting from baseParams, and subscribes through
 * ResponseTransformer with a hop to the main thread. Every subscription goes into one
 * CompositeSubscription. onDestroy unsubscribes it, so no result reaches a destroyed view. In
 * RxJava 1 a subscription added to an unsubscribed composite is unsubscribed at once, so a request
 * started after onDestroy never delivers.
 */
package com.meituan.epassport.subaccount.modifysubaccount;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportEnv;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.subaccount.modifysubaccount.model.SubAccountInfo;
import com.meituan.epassport.subaccount.network.SubAccountApiService;
import com.meituan.epassport.subaccount.registersubaccount.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a sub-account of the signed-in account and changes its password (and, when given, its
 * name, phone and role) through the sub-account API; results go to the view on the main thread.
 */
public class ModifySubAccountPresenter implements BasePresenter {

    /**
     * Holds every request this presenter has started, so onDestroy can cancel all of them in one
     * call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final ModifySubAccountView view;

    public ModifySubAccountPresenter(ModifySubAccountView view) {
        this.view = view;
    }

    public void loadSubAccountInfo(String subAccountId, String pthd) {
        Map<String, String> params = baseParams(subAccountId, pthd);
        subscriptions.add(SubAccountApiService.getInstance().getSubAccountInfo(params)
                .compose(ResponseTransformer.<EPassportApiResponse<SubAccountInfo>>create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> view.onSubAccountInfoLoaded(response.getData()), view::onSubAccountInfoError));
    }

    /**
     * Empty name, phone and role are left out of the request; the password is always sent.
     */
    public void modifySubAccount(String subAccountId, String name, String password, int interCode,
            String phone, String pthd, String roleId) {
        Map<String, String> params = baseParams(subAccountId, pthd);
        params.put("password", password);
        putIfPresent(params, "remarks", name);
        // Phone and its international code go together: an empty phone sends neither key, so phone
        // "" with code 86 leaves both out.
        if (!TextUtils.isEmpty(phone)) {
            params.put("loginPhone", phone);
            params.put("loginInterCode", String.valueOf(interCode));
        }
        putIfPresent(params, "roleId", roleId);
        // The loading indicator is shown before the request; each branch below hides it, on
        // success or on error.
        view.showLoading();
        subscriptions.add(SubAccountApiService.getInstance().merchantModifySubAccount(params)
                .compose(ResponseTransformer.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.hideLoading();
                    view.onModifySuccess();
                }, error -> {
                    view.hideLoading();
                    view.onModifyError(error);
                }));
    }

    private static Map<String, String> baseParams(String subAccountId, String pthd) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into the text "null" rather than leaving the key out.
        params.put("subAccId", String.valueOf(subAccountId));
        // The token and part type are read each time a map is built, so a request carries the SDK
        // state of that moment.
        params.put("token", EPassportSdkManager.getToken());
        params.put("partType", String.valueOf(EPassportEnv.INSTANCE.getParams().getPartType()));
        putIfPresent(params, "pthd", pthd);
        return params;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave the key out; a value of only
     * spaces is still sent.
     */
    private static void putIfPresent(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    /**
     * Neither visibility changes nor pausing touch the requests; they run until onDestroy.
     */
    @Override
    public void onVisibilityChanged(boolean hidden) {
    }

    @Override
    public void onPause() {
    }
}
