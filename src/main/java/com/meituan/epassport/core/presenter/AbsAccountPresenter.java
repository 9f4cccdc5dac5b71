/*
 * Runs an account login against the API and turns certain outcomes into follow-up dialogs before
 * reporting to the owning view. MemberLoader drives the request built in getObservable and reports
 * through onSubscribe, onNext and onFailed. A server error 2002 opens an SMS verification dialog,
 * an error that YodaVerifier reports as needing verification starts that check, and a successful
 * response flagged as a weak password opens a weak-password dialog; each of these ends the current
 * request without a value. SMS and Yoda results come back through execute(Map), which merges new
 * parameters into mAccountMap and logs in again, while the weak-password dialog passes its user
 * straight to the owner. Subclasses fill mAccountMap in initPassportData and switch the
 * weak-password and Yoda handling on or off.
 */
package com.meituan.epassport.core.presenter;

import android.os.Bundle;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.component.SMSVerificationFragment;
import com.meituan.epassport.component.WeakPasswordFragment;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.MemberLoader;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.error.DialogLauncher;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.error.YodaVerifier;
import com.meituan.epassport.core.utils.ActivityAlive;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.helper.ObservableHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class AbsAccountPresenter implements MemberLoader.Callback<BizApiResponse<User>> {
    /**
     * Parameters sent as the login request; filled by initPassportData and extended by
     * execute(Map).
     */
    protected Map<String, String> mAccountMap = new HashMap();
    /**
     * Set by the members injector; it must be injected before the first login.
     */
    ApiService mPassportApi;
    /**
     * Holds loader subscriptions so that unSubscribe can cancel them together.
     */
    private CompositeSubscription mCompositeSubscription;
    private MemberLoader<BizApiResponse<User>> mLoader;
    private YodaVerifier.Message mYodaMessage;
    protected AccountLoginInfo mLoginInfo;
    private SimpleDialogFragment.ValueListener<User> weakListener;
    private SimpleDialogFragment.ValueListener<Map<String, String>> smsListener;
    private ControllerView<BizApiResponse<User>> owner;

    /**
     * Untyped entry point; the argument must be an AccountLoginInfo, or the cast throws
     * ClassCastException.
     */
    public void execute(Object o) {
        execute((AccountLoginInfo) o);
    }

    public AbsAccountPresenter(ControllerView<BizApiResponse<User>> owner) {
        this.mCompositeSubscription = new CompositeSubscription();
        this.owner = owner;
        // Receives the SMS dialog's result and repeats the login with that result merged into the
        // parameters.
        this.smsListener = map -> {
            if (isAlive()) {
                execute(map);
            }
        };
        this.weakListener = user -> {
            // Wraps the user from the weak-password dialog as a response with a null second value
            // and reports it as success, with no new request.
            BizApiResponse response = new BizApiResponse(user, null);
            if (isAlive()) {
                owner.onPostSuccess(response);
            }
        };
    }

    @Override
    public Observable<BizApiResponse<User>> getObservable() {
        // Order matters: an error the SMS step does not handle is passed on to the Yoda step. Only
        // values that reach the filter, meaning responses delivered by the request, are checked
        // for a weak password. Handled cases resume with an empty stream, so no onNext follows for
        // them.
        return ObservableHelper.combine((login, password) -> execLogin(login, password))
                .compose(RxSchedulers.applySchedulers())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(o -> this.onErrorSMSVerification(o))
                .onErrorResumeNext(o -> this.onErrorYodaVerification(o))
                .filter(o -> this.filterWeakPassword((BizApiResponse) o));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(BizApiResponse<User> response) {
        if (isAlive()) {
            owner.dismissLoading();
            owner.onPostSuccess(response);
        }
    }

    @Override
    public void onFailed(Throwable e) {
        if (isAlive()) {
            owner.dismissLoading();
            EpassportException e1 = ErrorHandler.handle(owner, e);
            owner.onPostFailure(e1);
        }
    }

    @Override
    public void onSubscribe() {
        // Shows loading when a request starts; each outcome or handled dialog dismisses it again.
        this.owner.showLoading();
    }

    public void execute(AccountLoginInfo loginInfo) {
        initPassportData(loginInfo);
        execute();
    }

    public void execute() {
        // The loader is created once and reused for every later execute.
        if (this.mLoader == null)
            this.mLoader = MemberLoader.create(this);
        Subscription subscription = this.mLoader.load();
        // load may return null, so only real subscriptions are tracked.
        if (subscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    public void execute(Map<String, String> params) {
        // For a non-empty map the parameters are rebuilt from the stored mLoginInfo and then
        // overlaid, so keys such as request_code and response_code replace earlier values. A null
        // or empty map just repeats the login with the current parameters.
        if (params != null && !params.isEmpty()) {
            initPassportData(this.mLoginInfo);
            mAccountMap.putAll(params);
        }
        execute();
    }

    protected abstract boolean isNeedWeakPassWord();

    protected abstract void initPassportData(AccountLoginInfo accountLoginInfo);

    protected abstract boolean isNeedYoda();
    public void unSubscribe() {
        // clear unsubscribes all tracked requests but keeps the composite usable for later execute
        // calls.
        mCompositeSubscription.clear();
        owner.dismissLoading();
    }

    public void onDestroy() {
        // Clears the view reference; callbacks guarded by isAlive then skip the owner.
        owner = null;
    }

    public boolean isAlive() {
        return ActivityAlive.isAlive(this.owner);
    }

    final Observable<BizApiResponse<User>> execLogin(String uName, String uPwd) {
        // The name and password are written into the shared global AccountParams, while the
        // request itself sends only mAccountMap.
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        accountParams.setLogin(uName);
        accountParams.setPassword(uPwd);
        return this.mPassportApi.login(this.mAccountMap);
    }

    // returns false to drop the response while the weak password dialog is shown
    final boolean filterWeakPassword(BizApiResponse<User> response) {
        // Returns true to let a response through. Example: with the check enabled, a live owner
        // and a successful response whose user is flagged weak, the token is saved, the dialog is
        // shown, loading is dismissed and false is returned. If showing the dialog throws
        // EpassportException, the response passes through as a normal success.
        if (!isNeedWeakPassWord())
            return true;
        if (!isAlive())
            return false;
        boolean isWeakPassword = false;

        if (response != null) {
            if (response.isSuccess() && response.getData().isWeakPassword())
                isWeakPassword = true;
        }
        if (isWeakPassword) {
            // response is non-null here, because isWeakPassword is only set inside the null check.
            TokenStore.saveToken(response.getData());
            try {
                callWeakPassword();
            } catch (EpassportException e) {
                return true;
            }
            owner.dismissLoading();
            return false;
        }
        return true;
    }

    final Observable<BizApiResponse<User>> onErrorSMSVerification(Throwable exception) {
        // With no live owner no dialog can be shown, so the original error continues to onFailed.
        if (!isAlive()) {
            return Observable.error(exception);
        }
        if (exception instanceof ServerException) {
            ServerException e = (ServerException) exception;
            // 2002: the login has to be confirmed by SMS
            if (e.code == 2002) {
                try {
                    // If the dialog cannot be shown, its EpassportException replaces the original
                    // error.
                    callSMSVerificationDialog(e);
                } catch (EpassportException e1) {
                    return Observable.error(e1);
                }
                owner.dismissLoading();
                return Observable.empty();
            }

        }
        return Observable.error(exception);
    }

    final Observable<BizApiResponse<User>> onErrorYodaVerification(Throwable exception) {
        if (!isAlive()) {
            return Observable.error(exception);
        }
        if (exception instanceof ServerException) {
            ServerException e = (ServerException) exception;
            // isNeedYoda also builds mYodaMessage, which the verify call needs, so it must run
            // first.
            if (isNeedYoda(e)) {
                try {
                    // Any exception from starting verification is sent on as the request's error.
                    YodaVerifier.verify(owner.getActivity(), mYodaMessage);
                } catch (Exception e1) {
                    return Observable.error(e1);
                }
                owner.dismissLoading();
                return Observable.empty();
            }
        }
        return Observable.error(exception);
    }

    private void callWeakPassword() throws EpassportException {
        DialogLauncher.show(this.owner.getOwnerFragmentManager(), WeakPasswordFragment.class, weakListener, null);
    }

    private void callSMSVerificationDialog(ServerException exception) throws EpassportException {
        Bundle extra = new Bundle();
        // Values missing from mAccountMap are passed as null.
        extra.putString("login", mAccountMap.get("login"));
        extra.putString("password", mAccountMap.get("password"));
        extra.putString("maskmobile", exception.getMaskMobile());
        extra.putString("partKey", mAccountMap.get("part_key"));
        extra.putString("partType", mAccountMap.get("part_type"));
        extra.putString("mBgSource", mAccountMap.get("dynamic_bg_source"));
        DialogLauncher.show(this.owner.getOwnerFragmentManager(), SMSVerificationFragment.class, smsListener, extra);
    }

    private boolean isNeedYoda(ServerException exception) {
        // Returns true only when the subclass enables the check and the parsed exception requires
        // verification.
        if (isNeedYoda()) {
            YodaVerifier.Message.Builder builder = YodaVerifier.parse(exception);
            if (builder.needVerify()) {
                // retries the login with the codes returned by the verification
                builder.setCallback((requestCode, responseCode) -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("request_code", requestCode);
                    params.put("response_code", responseCode);
                    this.execute(params);
                    return null;
                });
                mYodaMessage = builder.build();
                return true;
            }
        }
        return false;
    }
}
