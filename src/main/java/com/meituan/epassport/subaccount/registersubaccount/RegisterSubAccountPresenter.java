/*
 * Turns the register form values into a request map, sends it through
 * SubAccountApiService.createSubAccount, and reports the outcome to its RegisterSubAccountView.
 * The request runs on the io scheduler, results are delivered on the main thread, and every
 * subscription is added to one CompositeSubscription that onDestroy unsubscribes. Errors first go
 * to LoginRetryHelper.handleError, which is given sendRegisterRequest so it can resend the same
 * map. What that helper returns then reaches the view's success or error method.
 */
package com.meituan.epassport.subaccount.registersubaccount;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportEnv;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.LoginRetryHelper;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.utils.JsonUtils;
import com.meituan.epassport.subaccount.network.SubAccountApiService;
import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RegisterSubAccountPresenter implements BasePresenter {
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private RegisterSubAccountView view;

    public RegisterSubAccountPresenter(RegisterSubAccountView view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        // Once unsubscribed, the composite immediately unsubscribes anything added later, so a
        // register call made after destroy never delivers to the view.
        compositeSubscription.unsubscribe();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
    }

    @Override
    public void onPause() {
    }

    public void register(String login, String password, int loginInterCode, String loginPhone, String name,
                         Map<String, Object> smsVerifiedParams) {
        // pthd and roleId are passed as empty strings, so the isEmpty checks below leave both keys
        // out of the request.
        registerWithRole(login, password, loginInterCode, loginPhone, name, "", "", smsVerifiedParams);
    }

    public void registerWithRole(String login, String password, int loginInterCode, String loginPhone,
                                 String name, String pthd, String roleId, Map<String, Object> smsVerifiedParams) {
        // The request always contains login, remarks (the nickname), token, partType, password,
        // loginPhone and loginInterCode. partKey, smsParam, pthd and roleId are added only when
        // non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("remarks", name);
        params.put("token", EPassportSdkManager.getToken());
        params.put("partType", String.valueOf(EPassportEnv.INSTANCE.getParams().getPartType()));

        if (!TextUtils.isEmpty(EPassportEnv.INSTANCE.getParams().getPartKey())) {
            params.put("partKey", EPassportEnv.INSTANCE.getParams().getPartKey());
        }

        params.put("password", password);
        params.put("loginPhone", loginPhone);
        // The code is sent as its decimal text, so 86 becomes "86".
        params.put("loginInterCode", String.valueOf(loginInterCode));

        if (smsVerifiedParams != null && !smsVerifiedParams.isEmpty()) {
            // The map holds only strings, so the whole sms map is serialized into a single JSON
            // string value.
            params.put("smsParam", JsonUtils.toJson(smsVerifiedParams));
        }

        if (!TextUtils.isEmpty(pthd)) {
            params.put("pthd", pthd);
        }

        if (!TextUtils.isEmpty(roleId)) {
            params.put("roleId", roleId);
        }

        sendRegisterRequest(params);
    }

    private void sendRegisterRequest(Map<String, String> params) {
        // An error from the call or from ResponseTransformer goes to onErrorResumeNext. The outer
        // subscription is stored so onDestroy can cancel it.
        compositeSubscription.add(SubAccountApiService.getInstance().createSubAccount(params)
                .compose(ResponseTransformer.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    return retryOnError(params, throwable);
                }).subscribe(this::onRegisterResponse, this::onRegisterFailure));
    }

    private <T> Observable<T> retryOnError(Map params, Throwable throwable) {
        // Any resend goes through sendRegisterRequest with the original map, which adds a new
        // subscription to the same composite.
        return LoginRetryHelper.handleError(view.getHostActivity(), throwable, params, this::sendRegisterRequest);
    }

    private void onRegisterResponse(EPassportApiResponse ePassportApiResponse) {
        // The response arrives untyped, so its data is cast to SubAccountModel, the data type that
        // createSubAccount declares.
        view.onRegisterSuccess((SubAccountModel) ePassportApiResponse.getData());
    }

    private void onRegisterFailure(Throwable error) {
        view.onRegisterError(error);
    }
}
