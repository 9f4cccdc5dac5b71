/*
 * Drives the account page through ManagerApiImpl. requestPhoneNumber fetches the masked phone and,
 * on success, chains straight into sendSmsCode, so a code goes out only after the hint is shown;
 * verifySmsCode then checks the code entered. Every request sends the account as "login" and is
 * added to the inherited subscriptions, which destroy unsubscribes. The one view serves as both
 * the AccountFinder and the BaseView that the base class asks for.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFinder;
import com.meituan.epassport.manage.customer.find.byaccount.PhoneInactivePresenter;
import com.meituan.epassport.manage.forgot.contract.AccountContract;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the account page: the account's masked phone (a code is then sent to it), another
 * code, and the check of the code entered.
 */
public class AccountPresenter extends PhoneInactivePresenter {

    private final AccountContract.View view;

    public AccountPresenter(AccountContract.View view) {
        this.view = view;
    }

    /**
     * Shows where the code goes, then sends it.
     */
    public void requestPhoneNumber(String account) {
        view.showLoading();
        subscriptions.add(ManagerApiImpl.getInstance().findPasswordGetMaskMobile(params(account))
                .compose(ResponseTransformer.<EPassportApiResponse<PhoneInfo>>create())
                .subscribe(response -> {
                    view.hideLoading();
                    // A response without data still shows an empty hint and still sends the code.
                    view.showPhoneNumberHint(response.getData() == null ? "" : response.getData().getMaskMobile());
                    sendSmsCode(account);
                }, error -> {
                    view.hideLoading();
                    view.showCommitError(error);
                }));
    }

    /**
     * Also serves resends; no loading is shown, and success only restarts the countdown, without
     * reading the body.
     */
    public void sendSmsCode(String account) {
        subscriptions.add(ManagerApiImpl.getInstance().findPasswordSendSms(params(account))
                .compose(ResponseTransformer.create())
                .subscribe(response -> view.startCountdown(), view::showSendError));
    }

    public void verifySmsCode(String account, String smsCode) {
        // A new map on each call, so the code never lingers into a later request.
        Map<String, String> params = params(account);
        params.put("smsCode", smsCode);
        view.showLoading();
        subscriptions.add(ManagerApiImpl.getInstance().findPasswordVerifySms(params)
                .compose(ResponseTransformer.create())
                .subscribe(response -> {
                    view.hideLoading();
                    view.notifyHostFinished();
                }, error -> {
                    view.hideLoading();
                    view.showVerifyError(error);
                }));
    }

    public void destroy() {
        subscriptions.unsubscribe();
    }

    private static Map<String, String> params(String account) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null account into the text "null" instead of leaving the value
        // out.
        params.put("login", String.valueOf(account));
        return params;
    }

    /**
     * The same view object is returned here and by baseView below.
     */
    @Override
    protected AccountFinder finder() {
        return view;
    }

    @Override
    protected BaseView baseView() {
        return view;
    }
}
