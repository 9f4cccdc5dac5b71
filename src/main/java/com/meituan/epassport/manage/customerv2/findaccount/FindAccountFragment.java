/*
 * Collects either a person's name and ID card number or an enterprise number, asks
 * FindAccountPresenterImpl to look up matching accounts, and lets the user pick one in an
 * AccountSelectDialog. The chosen account's fields and the current customerType are written
 * through CustomerViewModelAccess, which the verification step later reads back. The presenter
 * then loads categories, and a successful load moves the CustomerFlowHost forward. The presenter
 * is created in onCreate and its requests are cancelled in onDestroy; views are found in
 * onViewCreated and the host is taken in onAttach. Account-list outcomes and API errors are also
 * reported through AnalyticsTracker under one page identifier.
 */
package com.meituan.epassport.manage.customerv2.findaccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.base.track.AnalyticsTracker;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.AccountSelectDialog;
import com.meituan.epassport.manage.customerv2.CustomerFlowHost;
import com.meituan.epassport.manage.customerv2.CustomerTrackHelper;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FindAccountFragment extends BaseFragment implements FindAccountView {

    private TextView enterpriseTypeView;
    private TextView personalTypeView;
    private CustomerFormEditText personNameInput;
    private CustomerFormEditText personIdCardInput;
    private CustomerFormEditText enterpriseNumInput;
    private TextView nextButton;

    // 1 = personal, 2 = enterprise
    private int customerType;
    /**
     * Set in onAttach by casting the context, so the hosting activity must implement
     * CustomerFlowHost or attaching throws ClassCastException.
     */
    private CustomerFlowHost host;
    /**
     * Created in onCreate, before onViewCreated binds the clicks, so every click handler finds it
     * already set.
     */
    private FindAccountPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FindAccountPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_find_account_manager_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindClicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still in flight, so late responses are not delivered to this
        // fragment after it is destroyed.
        presenter.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (CustomerFlowHost) context;
    }

    private void initViews(View view) {
        // Enterprise is the default. It must match the selected tab and the hidden person fields
        // set below, because submitForm branches on this field alone.
        customerType = 2;

        enterpriseTypeView = view.findViewById(R.id.customer_type_enterprise);
        enterpriseTypeView.setSelected(true);
        personalTypeView = view.findViewById(R.id.customer_type_personage);
        personalTypeView.setSelected(false);

        personNameInput = view.findViewById(R.id.find_account_person_name);
        personIdCardInput = view.findViewById(R.id.find_account_person_id_card);
        enterpriseNumInput = view.findViewById(R.id.find_account_enterprise_num);
        nextButton = view.findViewById(R.id.next_btn);

        setPersonFieldsVisibility(View.GONE);
    }


    private void bindClicks() {
        // throttleFirst passes the first click and drops further clicks for one second. A tap at 0
        // ms and another at 400 ms make one handler call, so a double tap cannot send two lookups.
        RxView.clicks(enterpriseTypeView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onEnterpriseClick);
        RxView.clicks(personalTypeView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onPersonalClick);
        RxView.clicks(nextButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onNextClick);
        // The first binding covers only the enterprise number input, which matches the default
        // type. switchType builds a new binding each time the type changes.
        StateRx.builder()
                .addInput(enterpriseNumInput.getEditText())
                .bindTarget(nextButton);
    }


    private void onEnterpriseClick(Void v) {
        switchType(2);
    }

    private void onPersonalClick(Void v) {
        switchType(1);
    }

    private void onNextClick(Void v) {
        submitForm();
    }

    private void switchType(int type) {
        // Stored first because submitForm and saveAccountInfo read this field, not the selected
        // state of the tabs.
        customerType = type;

        if (type == 1) {
            enterpriseTypeView.setSelected(false);
            personalTypeView.setSelected(true);
            setPersonFieldsVisibility(View.VISIBLE);
            setEnterpriseFieldVisibility(View.GONE);

            // Personal mode binds the next button to both person inputs instead of the enterprise
            // number.
            StateRx.builder()
                    .addInput(personNameInput.getEditText())
                    .addInput(personIdCardInput.getEditText())
                    .bindTarget(nextButton);
        } else {
            enterpriseTypeView.setSelected(true);
            personalTypeView.setSelected(false);
            setPersonFieldsVisibility(View.GONE);
            setEnterpriseFieldVisibility(View.VISIBLE);

            StateRx.builder()
                    .addInput(enterpriseNumInput.getEditText())
                    .bindTarget(nextButton);
        }
    }

    private void setPersonFieldsVisibility(int visibility) {
        personNameInput.setVisibility(visibility);
        personIdCardInput.setVisibility(visibility);
    }

    private void setEnterpriseFieldVisibility(int visibility) {
        enterpriseNumInput.setVisibility(visibility);
    }

    private void submitForm() {
        // Each branch checks its own fields before making a request. An empty field shows a toast
        // and returns, so the presenter is never called with a blank value.
        if (customerType == 1) {
            String name = personNameInput.getText();
            String idCard = personIdCardInput.getText();

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                ToastUtils.showToast(getContext(), "请完善个人信息");
                return;
            }

            // The ID card number goes in as the presenter's customerNum and the name as
            // customerName.
            presenter.findAccounts(customerType, idCard, name);
        } else if (customerType == 2) {
            String enterpriseNum = enterpriseNumInput.getText();

            if (TextUtils.isEmpty(enterpriseNum)) {
                ToastUtils.showToast(getContext(), "请完善身份信息");
                return;
            }

            // Only the enterprise number is passed; the presenter fills the customer code with an
            // empty string.
            presenter.findAccountsByName(customerType, enterpriseNum);
        }
    }

    @Override
    public void onAccountsLoaded(List<CustomerAccountInfo.AccountInfo> accounts) {
        final AccountSelectDialog dialog = new AccountSelectDialog(getHostActivity(), R.style.BottomDialogs);
        // The presenter calls this only with a non-empty list. One result goes to selectAccount at
        // index 0, and two or more go through updateAccounts.
        if (accounts.size() == 1) {
            dialog.selectAccount(accounts, 0);
        } else {
            dialog.updateAccounts(accounts);
        }

        dialog.setListener(new AccountSelectDialog.AccountSelectListener() {
            @Override
            public void onAccountSelected(CustomerAccountInfo.AccountInfo info) {
                dialog.safeDismiss();
                // Saving comes before loadCategories, so the account id and check type are already
                // stored when the flow moves on and the verification step reads them.
                saveAccountInfo(info);
                presenter.loadCategories(info.getAcctId());
                CustomerTrackHelper.trackEventWithResult(getHostActivity(), "42252049", "c_merchant_uxisyvvf",
                        "b_merchant_q69zd2v1_mc", 0);
            }
        });

        dialog.safeShow();

        // Success is tracked with result 0 under the same click identifier that API errors use;
        // errors carry their error code instead.
        trackResult("b_merchant_duzyuibv_mc", 0);

    }

    @Override
    public void onAccountError(Throwable throwable) {
        // Only ApiException failures show a toast and a tracked result; any other throwable is
        // dropped here without feedback.
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException) throwable).getErrorMsg());
            trackResult("b_merchant_duzyuibv_mc", ((ApiException) throwable).code);
        }
    }


    @Override
    public void onCategoryLoaded(CategoryInfo info) {
        // The category data is not used here, because the verification step requests it again for
        // the stored account id.
        if (host != null) {
            host.goForward();
        }
    }


    @Override
    public void onCategoryError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException) throwable).getErrorMsg());
            trackResult("b_merchant_duzyuibv_mc", ((ApiException) throwable).code);
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    private void saveAccountInfo(CustomerAccountInfo.AccountInfo accountInfo) {
        CustomerViewModelAccess.setAccountId(getActivity(), accountInfo.getAcctId());
        CustomerViewModelAccess.setCheckType(getActivity(), customerType);
        CustomerViewModelAccess.setLogin(getActivity(), accountInfo.getLogin());
        CustomerViewModelAccess.setCustomerId(getActivity(), accountInfo.getCustomerId());
        CustomerViewModelAccess.setCustomerName(getActivity(), accountInfo.getCustomerName());
        CustomerViewModelAccess.setPhone(getActivity(), accountInfo.getPhone());
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageView("42252049", "c_merchant_uxisyvvf");
    }


    /**
     * Nests the result under a "custom" key. An error code of 401 is sent as {custom: {result:
     * 401}}, and a success as {custom: {result: 0}}.
     */
    private void trackResult(String bid, int result) {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("result", result);
        map.put("custom", map2);
        AnalyticsTracker.trackClick("42252049", "c_merchant_uxisyvvf", bid, map);
    }
}
