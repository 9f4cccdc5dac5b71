/*
 * Runs the "phone no longer in use" way for one screen. The presenter's account lookup arrives in
 * handleAccountInfo, which picks an account at once or through the choose-account dialog, and
 * choose hands that account to the presenter's phone check. The check answers through
 * handleAccountInput, handleAccountCode or handleAccountFailure, then ends with
 * handleAccountReset. The chosen account is kept between the two requests so handleAccountInput
 * can fill the search's view model from it.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.epassport.base.error.ErrorConverter;
import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.CustomerWorkType;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.ChooseAccountDialogFragment;
import com.meituan.epassport.manage.customerv2.CustomerFindManagerActivity;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModel;

import java.util.List;

/**
 * The {@link AccountFinder} of a screen: one account goes on at once, several are offered in
 * the choose-account list; the account's phone on record then opens the account manager search
 * for the work to do.
 */
public class AccountFinderImpl implements FindByAccountPresenter {

    private final BaseView view;
    private final PhoneInactivePresenter presenter;
    private final CustomerWorkType workType;
    private final FragmentManager fragmentManager;
    /**
     * Set by choose before the phone check starts and read when its answer arrives; it stays null
     * until an account is chosen, and until then handleAccountInput does nothing.
     */
    private CustomerAccountInfo.AccountInfo chosen;

    public AccountFinderImpl(BaseView view, PhoneInactivePresenter presenter, CustomerWorkType workType,
            FragmentManager fragmentManager) {
        this.view = view;
        this.presenter = presenter;
        this.workType = workType;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void handleAccountInfo(CustomerAccountInfo info) {
        List<CustomerAccountInfo.AccountInfo> accounts = info == null ? null : info.getCustomerAcctInfos();
        // No data, a null list and an empty list all end here with the not-found toast; one
        // account skips the dialog, and two or more accounts are listed for the user to pick.
        if (accounts == null || accounts.isEmpty()) {
            ToastUtils.show(view.getHostActivity(), "未找到账号，请确认账号是否正确");
        } else if (accounts.size() == 1) {
            choose(accounts.get(0));
        } else {
            ChooseAccountDialogFragment dialog = ChooseAccountDialogFragment.newInstance(info);
            // The dialog's choice goes through choose, the same path a single account takes.
            dialog.setSelectListener(this::choose);
            dialog.show(fragmentManager, "choose_account");
        }
    }

    private void choose(CustomerAccountInfo.AccountInfo account) {
        // Stored before the request, so the phone answer can be tied to this account when it
        // arrives.
        chosen = account;
        presenter.checkPhone(account);
    }

    @Override
    public void handleAccountError(Throwable error) {
        toast(error);
    }

    /**
     * Opens the account manager search for the chosen account, starting at its verification.
     */
    @Override
    public void handleAccountInput(String phone) {
        FragmentActivity activity = view.getHostActivity();
        // A detached screen has no activity to start from, and without a chosen account there is
        // nothing to search for.
        if (activity == null || chosen == null) {
            return;
        }
        CustomerViewModel model = new CustomerViewModel();
        model.setWorkType(workType);
        model.setAccountId(chosen.getAcctId());
        model.setLogin(chosen.getLogin());
        // The customer type (1 a person, 2 a business) becomes the check type of the search.
        model.setCheckType(chosen.getCustomerType());
        model.setCustomerId(chosen.getCustomerId());
        model.setCustomerName(chosen.getCustomerName());
        model.setPhone(phone);
        activity.startActivity(CustomerFindManagerActivity.createIntent(activity, model));
    }

    @Override
    public void handleAccountFailure(Throwable failure) {
        toast(failure);
    }

    @Override
    public void handleAccountCode(String message) {
        ToastUtils.show(view.getHostActivity(), message);
    }

    @Override
    public void handleAccountReset() {
        // The presenter calls this after every phone answer, success or failure, which undoes the
        // showLoading of checkPhone.
        view.hideLoading();
    }

    private void toast(Throwable error) {
        ToastUtils.show(view.getHostActivity(), ErrorConverter.getInstance().convert(error).getDisplayMessage());
    }
}
