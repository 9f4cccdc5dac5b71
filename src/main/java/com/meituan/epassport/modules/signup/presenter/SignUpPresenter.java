/*
 * Builds a form map for each sign-up step and sends it through ApiService, passing the request
 * through RxSchedulers.applySchedulers so the result reaches the view on the main thread. A
 * response the server refused fails the stream, so it lands in handleThrowable or signUpFailure
 * rather than in countdownMsgCode or signUpSuccess. Nothing links the two calls: signUp does not
 * check that a code was sent first.
 */
package com.meituan.epassport.modules.signup.presenter;

import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.api.ApiService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the sign-up code to the phone, then signs the new account up with it.
 */
public class SignUpPresenter implements SignUpContract.Presenter {

    private final SignUpContract.View view;
    private ApiService repository;

    public SignUpPresenter(SignUpContract.View view, ApiService repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void sendSmsCode(String phone, String interCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The international code travels as the caller's text, unparsed.
        params.put("intercode", interCode);
        repository.sendSignUpSmsCode(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> view.countdownMsgCode(), view::handleThrowable);
    }

    @Override
    public void signUp(String interCode, String phone, String smsCode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("intercode", interCode);
        params.put("mobile", phone);
        // The keys follow the ones the signUp endpoint lists; the code goes under "sms_code", not
        // under the view's parameter name.
        params.put("sms_code", smsCode);
        params.put("password", password);
        repository.signUp(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> view.signUpSuccess(response.getData()), view::signUpFailure);
    }
}
