package com.meituan.epassport.manage.customer.find.byaccount;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * The requests of the "phone no longer in use" way ({@link AccountFinder}): a presenter of a
 * screen that offers it extends this and says where the answers go.
 */
public abstract class PhoneInactivePresenter {

    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Where the answers go (the screen, which hands them to its finder).
     */
    protected abstract AccountFinder finder();

    protected abstract BaseView baseView();

    /**
     * Finds the customer's accounts of the login; with no login, of the signed-in account.
     */
    public void handlePhoneInactive(String login) {
        if (TextUtils.isEmpty(login)) {
            TokenBaseModel.BizAcct account = EPassportSdkManager.getAccount();
            login = account == null ? null : account.getLogin();
        }
        Map<String, String> params = new HashMap<>();
        params.put("login", String.valueOf(login));
        baseView().showLoading();
        subscriptions.add(ManagerApiImpl.getInstance().getCustomerAcctInfosByAcc(params)
                .compose(ResponseTransformer.<EPassportApiResponse<CustomerAccountInfo>>create())
                .subscribe(response -> {
                    baseView().hideLoading();
                    finder().handleAccountInfo(response.getData());
                }, error -> {
                    baseView().hideLoading();
                    finder().handleAccountError(error);
                }));
    }

    /**
     * Asks which phone the chosen account's customer has on record.
     */
    public void checkPhone(CustomerAccountInfo.AccountInfo account) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", account.getAcctId());
        baseView().showLoading();
        subscriptions.add(ManagerApiImpl.getInstance().checkPhone(params)
                .compose(ResponseTransformer.<EPassportApiResponse<CheckPhoneInfo>>create())
                .subscribe(response -> {
                    CheckPhoneInfo info = response.getData();
                    if (info != null && !TextUtils.isEmpty(info.getPhone())) {
                        finder().handleAccountInput(info.getPhone());
                    } else {
                        finder().handleAccountCode(info == null ? null : info.getMessage());
                    }
                    finder().handleAccountReset();
                }, error -> {
                    finder().handleAccountFailure(error);
                    finder().handleAccountReset();
                }));
    }
}
