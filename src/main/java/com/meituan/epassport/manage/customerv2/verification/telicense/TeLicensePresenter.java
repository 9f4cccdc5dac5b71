/*
 * Sends the three network requests of the e-license step and routes each result to a TeLicenseView
 * method. Every request runs on the io scheduler and delivers on the main thread. It shows loading
 * when subscribed and hides it before calling the view on both success and error. A requestVerify
 * failure goes to handleLicenseError. A requestLicense success triggers resubmitAfterAuth, and its
 * failure opens showUnlicensedDialog. A submitVerify success calls onVerified, and its failure
 * calls handleAccountError. All subscriptions share one CompositeSubscription, which onDestroy
 * cancels.
 */
package com.meituan.epassport.manage.customerv2.verification.telicense;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.EPassportResponseSubscriber;
import com.meituan.epassport.base.rx.EPassportSubscriberAdapter;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TeLicensePresenter implements TeLicenseContract{

    private TeLicenseView view;
    /**
     * Collects every request in flight. In RxJava 1, once this is unsubscribed, any subscription
     * added later is unsubscribed at once, so calls made after onDestroy deliver nothing.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    public TeLicensePresenter(TeLicenseView view) {
        this.view = view;
    }

    @Override
    public void requestVerify(String accountId, String findCategory) {
        final Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("findCategory", findCategory);
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the calling thread as soon
        // as subscribe is called, before the request moves to io.
        compositeSubscription.add(ManagerApiImpl.getInstance()
                .getFindVerify(params)
                .compose(ResponseTransformer.<EPassportApiResponse<NormalResponse>>create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(new EPassportResponseSubscriber<EPassportApiResponse<NormalResponse>>(new EPassportSubscriberAdapter<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        // onSuccess is a plain helper, not an override, and onNext delegates to
                        // it. A successful verify only clears loading, because the error reply
                        // drives the next step.
                        onSuccess(response);
                    }

                    public void onSuccess(EPassportApiResponse<NormalResponse> response) {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.handleLicenseError(e);
                    }
                })));
    }

    @Override
    public void requestLicense(String sequence) {
        final Map<String, String> params = new HashMap<>();
        params.put("sequence", sequence);
        // The sequence is sent exactly as the fragment stored it from the QR code. An authorized
        // license leads to the final submit, and a refusal leads to the dialog.
        compositeSubscription.add(ManagerApiImpl.getInstance()
                .getELicense(params)
                .compose(ResponseTransformer.<EPassportApiResponse<NormalResponse>>create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(new EPassportResponseSubscriber<EPassportApiResponse<NormalResponse>>(new EPassportSubscriberAdapter<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        onSuccess(response);
                    }

                    public void onSuccess(EPassportApiResponse<NormalResponse> response) {
                        view.hideLoading();
                        // Loading is hidden before resubmitAfterAuth because that call starts
                        // submitVerify, which shows loading again.
                        view.resubmitAfterAuth();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.showUnlicensedDialog(e);
                    }
                })));

    }

    @Override
    public void submitVerify(String accountId, String findCategory, String sequence) {
        // Unlike the other two requests, this map is typed String to Object. It adds the sequence
        // to the same two verify parameters.
        final Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("findCategory", findCategory);
        params.put("sequence", sequence);
        compositeSubscription.add(ManagerApiImpl.getInstance()
                .submitVerifiyInfo(params)
                .compose(ResponseTransformer.<EPassportApiResponse<NormalResponse>>create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(new EPassportResponseSubscriber<EPassportApiResponse<NormalResponse>>(new EPassportSubscriberAdapter<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        onSuccess(response);
                    }

                    public void onSuccess(EPassportApiResponse<NormalResponse> response) {
                        view.hideLoading();
                        // Only this success path advances the flow, through the view's onVerified.
                        view.onVerified();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.handleAccountError(e);
                    }
                })));
    }

    @Override
    public void onDestroy() {
        // After this call, pending replies are dropped and any new request is cancelled as soon as
        // it is added.
        compositeSubscription.unsubscribe();
    }
}
