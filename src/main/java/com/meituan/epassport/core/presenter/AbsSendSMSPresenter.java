/*
 * Sends an SMS-code request and reports the response data to a ControllerView, stopping for Yoda
 * verification when the server error asks for it. execute fills retrieveCodeMap through the
 * subclass's initInfo and starts a MemberLoader, created on first use, whose callbacks show and
 * hide loading and forward data or errors. getObservable calls fetchData on an IO scheduler; a
 * ServerException that needs verification becomes an empty stream while YodaVerifier is shown, and
 * the verifier's callback executes again with request_code and response_code added. Subscriptions
 * share one CompositeSubscription.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.helper.ObservableHelper;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.MemberLoader;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.utils.ActivityAlive;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.error.YodaVerifier;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public abstract class AbsSendSMSPresenter<T, U> implements MemberLoader.Callback<BizApiResponse<T>> {
    private final int event;
    protected ControllerView<T> owner;
    /**
     * Last info given to execute(U); execute(Map) rebuilds retrieveCodeMap from it.
     */
    protected U info;
    /**
     * Parameters sent by fetchData(Map); refilled by initInfo and extended with verification
     * codes.
     */
    protected Map<String, String> retrieveCodeMap = new HashMap<>();
    private MemberLoader<BizApiResponse<T>> sendLoader;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Built by isNeedYoda and read immediately after by onErrorYodaVerification, so each
     * qualifying error replaces the previous message.
     */
    private YodaVerifier.Message mYodaMessage;

    public AbsSendSMSPresenter(ControllerView<T> owner, int event) {
        this.owner = owner;
        this.event = event;
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Stores the two combined strings as login and password in the shared AccountParams, then
     * sends retrieveCodeMap through the subclass.
     */
    final Observable<BizApiResponse<T>> fetchData(String s, String s2) {
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        accountParams.setLogin(s);
        accountParams.setPassword(s2);
        return fetchData(retrieveCodeMap);
    }

    protected abstract Observable<BizApiResponse<T>> fetchData(Map<String, String> map);


    @Override
    public Observable<BizApiResponse<T>> getObservable() {
        return ObservableHelper
                .combine((Func2<String, String, Observable<BizApiResponse<T>>>) this::fetchData)
                .compose(RxSchedulers.io())
                .onErrorResumeNext((Func1<Throwable, Observable<BizApiResponse<T>>>) value -> onErrorYodaVerification(value));
    }

    /**
     * Handles only a ServerException that YodaVerifier.prepare marks as required while the view is
     * alive; anything else, or an exception while showing the verifier, rethrows the original
     * throwable for onFailed. Loading is hidden here because the empty stream reaches no callback
     * that would hide it.
     */
    public Observable<BizApiResponse<T>> onErrorYodaVerification(Throwable throwable) {
        if (!isAlive())
            return Observable.error(throwable);
        if (!(throwable instanceof ServerException)) {
            return Observable.error(throwable);
        }

        if (!isNeedYoda((ServerException) throwable)) {
            return Observable.error(throwable);
        }
        try {
            owner.dismissLoading();
            YodaVerifier.show(owner.getActivity(), mYodaMessage);
        } catch (Exception e) {
            return Observable.error(throwable);
        }
        return Observable.empty();
    }

    /**
     * Besides answering, this sets mYodaMessage as a side effect, and only when verification is
     * required.
     */
    private boolean isNeedYoda(ServerException ex) {
        boolean yodaRequired = false;
        YodaVerifier.Message.Builder builder = YodaVerifier.prepare(ex);
        if (builder.isRequired()) {
            yodaRequired = true;
            // after verification, the request is sent again with the returned codes
            builder.setCallback((Func2<String, String, Void>) (requestcode, responsecode) -> {
                Map<String, String> paramsYoda = new HashMap<>();
                paramsYoda.put("request_code", requestcode);
                paramsYoda.put("response_code", responsecode);
                // execute(Map) resets the map from info before merging these two codes.
                execute(paramsYoda);
                return null;
            });
            mYodaMessage = builder.build();
            return yodaRequired;
        }
        return yodaRequired;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(BizApiResponse<T> value) {
        // A null response is ignored without hiding loading; otherwise the view gets the
        // response's data, not the wrapper.
        if (!isAlive() || value == null)
            return;
        owner.dismissLoading();
        owner.onPostSuccess(value.getData());
    }

    @Override
    public void onFailed(Throwable e) {
        if (!isAlive())
            return;
        owner.dismissLoading();
        EpassportException error = ErrorHandler.handle(owner, e);
        owner.onPostFailure(error);
    }

    @Override
    public void onSubscribe() {
        owner.showLoading();
    }

    public void unSubscribe() {
        // Clearing keeps the composite usable for later execute calls; it calls owner, so run it
        // before onDestroy.
        mCompositeSubscription.clear();
        owner.dismissLoading();
    }

    public void onDestroy() {
        owner = null;
    }

    protected abstract void initInfo(U info);

    public boolean isAlive() {
        return ActivityAlive.isAlive(owner);
    }

    public void execute(Map<String, String> mSendSmsParamsMap) {
        // A null or empty map resends with the current parameters; otherwise initInfo rebuilds
        // them from the stored info before the new entries are merged, so codes from an earlier
        // retry do not linger.
        if (mSendSmsParamsMap != null && !mSendSmsParamsMap.isEmpty()) {
            initInfo(info);
            retrieveCodeMap.putAll(mSendSmsParamsMap);
        }
        execute();
    }

    public void execute() {
        // The loader is made once; a null subscription from load is not tracked.
        if (sendLoader == null)
            sendLoader = MemberLoader.<BizApiResponse<T>>create(this);
        Subscription javaLoad = sendLoader.load();
        if (javaLoad != null)
            mCompositeSubscription.add(javaLoad);
    }

    public void execute(U retrieveInfo) {
        initInfo(retrieveInfo);
        execute();
    }
}
