/*
 * Drives phone binding for the signed-in account against ManagerApiImpl and reports every outcome
 * to a BindPhoneView. Each request goes through run, which shows loading, passes the response
 * through ResponseTransformer, hides loading on either outcome and then calls the given success or
 * error action. The subscription is kept in the shared subscriptions, so destroy cancels all
 * requests in flight. The bind and change calls sort failures by server code, and finder routes
 * the superclass's account-lookup callbacks to the view.
 */
package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFinder;
import com.meituan.epassport.manage.customer.find.byaccount.PhoneInactivePresenter;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Puts a phone on the signed-in account: in one step (code to the phone, then bind), or as a
 * change (code to the old phone and its check, then code to the new phone and the change).
 */
public class BindPhonePresenter extends PhoneInactivePresenter {

    /** The phone belongs to another account; binding it here needs forcebind=1. */
    public static final int CODE_PHONE_BOUND_ELSEWHERE = 2060;
    /** The change needs the consent of the business's legal person, which the server asked for. */
    public static final int CODE_CHANGE_REQUESTED = 2061;

    private final BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    /**
     * Exposes the inherited container so callers can add their own subscriptions, which are then
     * cancelled together with these.
     */
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    // One-step bind.

    public void sendSmsCode(int interCode, String phone) {
        // The countdown starts only after the server accepts the send; a failure goes to
        // onBindError, the same callback as a failed bind.
        run(ManagerApiImpl.getInstance().sendBindSmsCode(phoneParams(interCode, phone)),
                () -> view.startCountdown(), view::onBindError);
    }

    public void bindPhone(int interCode, String phone, String smsCode, int forceBind) {
        bindPhone(codeParams(interCode, phone, smsCode, forceBind));
    }

    public void bindPhone(Map<String, String> params) {
        // forced is read from the map, so a retry that sets forcebind to "1" is told apart from
        // the first try.
        boolean forced = "1".equals(params.get("forcebind"));
        run(ManagerApiImpl.getInstance().mobileBind(params),
                () -> view.onBindSuccess(params.get("phone"), params.get("interCode")),
                e -> {
                    // Order matters. 2060 opens the force dialog only on an unforced try; a forced
                    // try falls through, and 2061 is checked before the forced branch. E.g. a
                    // forced try failing with 2060 reaches onChangeError, while an unforced one
                    // opens the force dialog with the server's message.
                    if (code(e) == CODE_PHONE_BOUND_ELSEWHERE && !forced) {
                        view.showForceBindDialog(params, e.getMessage());
                    } else if (code(e) == CODE_CHANGE_REQUESTED) {
                        view.showChangeRequestDialog(e);
                    } else if (forced) {
                        view.onChangeError(e);
                    } else {
                        view.onBindError(e);
                    }
                });
    }

    /**
     * Same effect as destroy.
     */
    public void onDestroy() {
        destroy();
    }

    // Rebind.

    public void sendOldSmsCode(int interCode, String phone) {
        run(ManagerApiImpl.getInstance().sendOldMobileSmsCode(phoneParams(interCode, phone)),
                () -> view.resetOldSmsCountdown(), view::onOldSmsError);
    }

    public void verifyOldPhone(int interCode, String phone, String smsCode) {
        // Disabled before the request so the user cannot submit twice; it is re-enabled only on
        // error, and stays disabled on success.
        view.disableBindButton();
        // Through codeParams, the old-phone check always sends forcebind as "0".
        run(ManagerApiImpl.getInstance().verifyOldMobile(codeParams(interCode, phone, smsCode, 0)),
                () -> view.onVerifySuccess(), e -> {
                    view.enableBindButton();
                    view.onVerifyError(e);
                });
    }

    public void sendNewSmsCode(int interCode, String phone) {
        run(ManagerApiImpl.getInstance().sendNewMobileSmsCode(phoneParams(interCode, phone)),
                () -> view.resetNewSmsCountdown(), view::onNewSmsError);
    }

    public void bindNewPhone(int interCode, String phone, String smsCode, int forceBind) {
        // Unlike bindPhone, this always goes to the change endpoint, verifyNewMobile, through
        // forceBind, whatever the forceBind value.
        forceBind(codeParams(interCode, phone, smsCode, forceBind));
    }

    /**
     * Sends the change with the given fields (forcebind=1 once the user agreed to take the phone
     * from its other account).
     */
    public void forceBind(Map<String, String> params) {
        boolean forced = "1".equals(params.get("forcebind"));
        view.disableBindButton();
        run(ManagerApiImpl.getInstance().verifyNewMobile(params),
                () -> view.onBindSuccess(params.get("phone"), params.get("interCode")),
                e -> {
                    view.enableBindButton();
                    // Same code order as bindPhone, but 2061 goes to showBindFailed, and every
                    // other error, forced or not, goes to onBindPhoneError.
                    if (code(e) == CODE_PHONE_BOUND_ELSEWHERE && !forced) {
                        view.showForceBindDialog(params, e.getMessage());
                    } else if (code(e) == CODE_CHANGE_REQUESTED) {
                        view.showBindFailed(e);
                    } else {
                        view.onBindPhoneError(e);
                    }
                });
    }

    public void destroy() {
        // Once unsubscribed, a CompositeSubscription immediately unsubscribes anything added
        // later, so requests started after destroy get no callbacks.
        subscriptions.unsubscribe();
    }

    private void run(Observable<EPassportApiResponse<NormalResponse>> request, Action0 onSuccess,
            Action1<Throwable> onError) {
        // Loading is shown before subscribing and hidden in both outcomes before the caller's
        // action runs, so the action sees loading already cleared.
        view.showLoading();
        subscriptions.add(request
                .compose(ResponseTransformer.<EPassportApiResponse<NormalResponse>>create())
                .subscribe(response -> {
                    view.hideLoading();
                    onSuccess.call();
                }, e -> {
                    view.hideLoading();
                    onError.call(e);
                }));
    }

    private static int code(Throwable e) {
        // Any Throwable other than ApiException maps to 0, which matches neither 2060 nor 2061.
        return e instanceof ApiException ? ((ApiException) e).getCode() : 0;
    }

    private static Map<String, String> phoneParams(int interCode, String phone) {
        // A fresh mutable map for each call, so codeParams can add its keys to it.
        Map<String, String> params = new HashMap<>();
        params.put("interCode", String.valueOf(interCode));
        params.put("phone", phone);
        return params;
    }

    private static Map<String, String> codeParams(int interCode, String phone, String smsCode, int forceBind) {
        Map<String, String> params = phoneParams(interCode, phone);
        params.put("smsCode", smsCode);
        // forceBind 1 becomes "1", the string that bindPhone and forceBind compare against;
        // onBindSuccess later reads "phone" and "interCode" back from this same map.
        params.put("forcebind", String.valueOf(forceBind));
        return params;
    }

    @Override
    protected BaseView baseView() {
        // The view doubles as the BaseView the superclass reports to.
        return view;
    }

    @Override
    protected AccountFinder finder() {
        // A new finder on each call; each callback forwards straight to the matching view method
        // and keeps no state of its own.
        return new AccountFinder() {
            @Override
            public void handleAccountInfo(CustomerAccountInfo info) {
                view.onAccountInfo(info);
            }

            @Override
            public void handleAccountError(Throwable error) {
                view.onAccountInfoError(error);
            }

            @Override
            public void handleAccountInput(String phone) {
                view.onPhoneFound(phone);
            }

            @Override
            public void handleAccountFailure(Throwable failure) {
                view.onPhoneFindError(failure);
            }

            @Override
            public void handleAccountCode(String message) {
                view.onPhoneMessage(message);
            }

            @Override
            public void handleAccountReset() {
                view.onPhoneFindComplete();
            }
        };
    }
}
