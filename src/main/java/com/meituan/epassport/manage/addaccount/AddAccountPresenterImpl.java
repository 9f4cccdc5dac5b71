/*
 * Runs the add-account login as one RxJava chain. It sends the account and password, turns
 * failures into whatever LoginRetryHelper returns, stores the returned token, and then calls the
 * view's success or error callback on the main thread. All requests are held in a
 * CompositeSubscription, which unsubscribe clears.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.LoginRetryHelper;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.EPassportResponseSubscriber;
import com.meituan.epassport.base.rx.EPassportSubscriberAdapter;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.rx.RxResponseMapper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddAccountPresenterImpl implements AddAccountPresenter {

    private AddAccountView view;

    /**
     * Holds every login chain started by doLogin, including chains restarted by the retry helper,
     * so a single clear cancels them all.
     */
    private CompositeSubscription subscriptions;

    public AddAccountPresenterImpl(AddAccountView view) {
        subscriptions = new CompositeSubscription();
        this.view = view;
    }

    @Override
    public void login(String account, String password) {
        Map<String, String> params = new HashMap<>();
        // "login" and "password" are the request parameter keys; the same map is reused if the
        // login is retried.
        params.put("login", account);
        params.put("password", password);
        doLogin(params);
    }

    private void doLogin(final Map<String, String> params) {
        // The request runs on the io scheduler and error handling runs on the main thread. Mapping
        // and saving the token go back to io, and the view callbacks finish on the main thread.
        subscriptions.add(EpassportBaseApiService.getInstance().accountLogin(params)
                        .compose(ResponseTransformer.create())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(e -> handleLoginError(params, e))
                        .observeOn(Schedulers.io())
                        .map(RxResponseMapper.create())
                        .filter(AddAccountPresenterImpl::saveToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EPassportResponseSubscriber(new EPassportSubscriberAdapter() {

                            @Override
                            public void onNext(Object next) {
                                handleResponse((EPassportApiResponse) next);
                            }

                            public void handleResponse(EPassportApiResponse<TokenBaseModel> response) {
                                view.hideLoading();
                                view.onAddAccountSuccess(response.getData());
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideLoading();
                                view.onAddAccountError(e);
                            }
                        }))
        );
    }

    private <T> Observable<T> handleLoginError(final Map params, final Throwable e) {
        // Loading is hidden before the retry helper decides what happens next.
        view.hideLoading();
        return LoginRetryHelper.handleLoginError(view.getHostActivity(), e, params, this::doLogin);
    }

    private static Boolean saveToken(EPassportApiResponse response) {
        TokenStore.saveToken((TokenBaseModel) response.getData());
        return true;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // do nothing
    }

    @Override
    public void onViewDetached() {
        // do nothing
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes the current chains but keeps the container usable, so a later login
        // can still be added.
        subscriptions.clear();
    }
}
