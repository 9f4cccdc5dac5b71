/*
 * Sends the account lookup and the category lookup through ManagerApiImpl and passes each outcome
 * back to a FindAccountView. Both requests run on the io scheduler and deliver results on the
 * Android main thread. Each one shows loading when subscribed and hides it on success or error.
 * Both subscriptions go into one CompositeSubscription, so onDestroy cancels them together.
 */
package com.meituan.epassport.manage.customerv2.findaccount;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.EPassportResponseSubscriber;
import com.meituan.epassport.base.rx.EPassportSubscriberAdapter;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FindAccountPresenterImpl implements FindAccountPresenter {
    private FindAccountView view;


    /**
     * After onDestroy unsubscribes it, a CompositeSubscription unsubscribes anything added later
     * at once, so the presenter cannot be reused after destruction.
     */
    private final CompositeSubscription subscriptions;

    public FindAccountPresenterImpl(FindAccountView view) {
        this.subscriptions = new CompositeSubscription();
        this.view = view;
    }

    /**
     * Used by both lookups, with customerType sent as a string. Type 1, number "X" and name "Y"
     * give {customerType: "1", customerCode: "X", customerName: "Y"}.
     */
    private void requestAccounts(int customerType, String customerNum, String customerName) {
        Map<String, String> params = new HashMap<>();
        params.put("customerType", String.valueOf(customerType));
        params.put("customerCode", customerNum);
        params.put("customerName", customerName);
        // doOnSubscribe sits below observeOn, so showLoading runs on the thread that calls
        // subscribe, before the request moves to the io scheduler.
        subscriptions.add(ManagerApiImpl.getInstance().getCustomerAcctInfos(params)
                .compose(ResponseTransformer.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(new EPassportResponseSubscriber(new EPassportSubscriberAdapter() {
                    @Override
                    public void onNext(Object o) {
                        // The adapter delivers an untyped Object, which is cast to
                        // EPassportApiResponse and handled as carrying CustomerAccountInfo.
                        handleAccounts((EPassportApiResponse) o);
                    }

                    public void handleAccounts(EPassportApiResponse<CustomerAccountInfo> response) {
                        // Loading is hidden first on every outcome, including the not-found toast
                        // below.
                        view.hideLoading();
                        // A null response, null data, null list or empty list all end in the
                        // not-found toast, so onAccountsLoaded always receives at least one
                        // account.
                        if (response != null && response.getData() != null && response.getData().getCustomerAcctInfos() != null && response.getData()
                                .getCustomerAcctInfos().size() != 0) {
                            view.onAccountsLoaded(response.getData().getCustomerAcctInfos());
                        } else {
                            ToastUtils.showToast(view.getHostActivity(), "未找到账号，请确认签约身份信息是否正确");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.onAccountError(e);
                    }
                })));
    }


    @Override
    public void findAccounts(int customerType, String customerNum, String customerName) {
        requestAccounts(customerType, customerNum, customerName);
    }

    @Override
    public void findAccountsByName(int customerType, String customerName) {
        // Sends an empty string as the customer code, so this lookup relies on customerName alone.
        requestAccounts(customerType, "", customerName);
    }

    @Override
    public void loadCategories(String accountId) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        subscriptions.add(ManagerApiImpl.getInstance().getFindCategory(params)
                .compose(ResponseTransformer.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(new EPassportResponseSubscriber(new EPassportSubscriberAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleCategory((EPassportApiResponse) o);
                    }

                    public void handleCategory(EPassportApiResponse<CategoryInfo> response) {
                        view.hideLoading();
                        // The data is passed on even when it is null; the view decides how to
                        // handle a missing body.
                        view.onCategoryLoaded(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.onCategoryError(e);
                    }
                })));
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }
}
