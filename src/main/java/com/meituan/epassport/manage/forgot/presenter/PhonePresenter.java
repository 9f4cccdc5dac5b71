/*
 * Drives the phone page: sendSmsCode asks for a code to the number, and verifySmsCode sends the
 * code back and hands the account list with its ticket to the view. Both requests carry interCode
 * and phone and are kept in one CompositeSubscription. Once destroy unsubscribes it, any request
 * added later is unsubscribed at once, so the presenter cannot be reused.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.manage.forgot.contract.PhoneContract;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Requests of the phone page: a code to the phone, and the accounts of the phone for the code.
 */
public class PhonePresenter {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final PhoneContract.View view;

    public PhonePresenter(PhoneContract.View view) {
        this.view = view;
    }

    /**
     * No loading state here; success only starts the resend countdown.
     */
    public void sendSmsCode(String interCode, String phone) {
        subscriptions.add(ManagerApiImpl.getInstance().findAccAndPasswordSendSms(params(interCode, phone))
                .compose(ResponseTransformer.create())
                .subscribe(response -> view.startCountdown(), view::showSendError));
    }

    public void verifySmsCode(String interCode, String phone, String smsCode) {
        Map<String, String> params = params(interCode, phone);
        params.put("smsCode", smsCode);
        // Only verification shows loading, and it is hidden on both outcomes before the view is
        // told.
        view.showLoading();
        subscriptions.add(ManagerApiImpl.getInstance().findAccAndPasswordGetAccountList(params)
                .compose(ResponseTransformer.<EPassportApiResponse<AccInfo>>create())
                .subscribe(response -> {
                    view.hideLoading();
                    // The data goes to the view as it came, without a null check.
                    view.onAccountInfoReceived(response.getData());
                }, error -> {
                    view.hideLoading();
                    view.showCommitError(error);
                }));
    }

    public void destroy() {
        subscriptions.unsubscribe();
    }

    /**
     * Built new for each call, so the smsCode put by verifySmsCode stays out of later sends.
     */
    private static Map<String, String> params(String interCode, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("interCode", interCode);
        params.put("phone", phone);
        return params;
    }
}
