/*
 * Hosts the find-password pages in one container and keeps what they learn in fields. Pages write
 * the code, phone and account list through the static save methods, and onStepComplete reads them
 * to choose the next page. Those three fields survive a configuration change through
 * onRetainCustomNonConfigurationInstance, while account is read from the intent again. A
 * choose-account dialog restored by the fragment manager is either pointed at resetFor again or
 * dismissed.
 */
package com.meituan.epassport.manage.forgot.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.HostCallback;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.ChooseAccountDialogFragment;
import com.meituan.epassport.manage.forgot.model.AccInfo;

import java.util.List;

/**
 * Finding a password. With an account (extra "account") a code goes to the account's phone
 * ({@link VerifySmsForAccountFragment}); without one, the user proves a phone of theirs
 * ({@link VerifySmsForPhoneFragment}) and picks one of its accounts when it has several. Then the
 * account gets a new password ({@link ResetPasswordFragment}). Extra "launch_type" (default 1)
 * is handed to the pages for their tracking.
 */
public class EPassportFindPasswordActivity extends AppCompatActivity implements HostCallback {

    private String account;
    private String smsCode;
    private String phone;
    private AccInfo accInfo;

    /**
     * Pages pass any FragmentActivity. Under another activity the getter returns null and the
     * savers do nothing, so no cast is needed at the call site.
     */
    public static String getAccount(FragmentActivity activity) {
        return activity instanceof EPassportFindPasswordActivity ? ((EPassportFindPasswordActivity) activity).account : null;
    }

    public static void saveSmsCode(FragmentActivity activity, String smsCode) {
        if (activity instanceof EPassportFindPasswordActivity) {
            ((EPassportFindPasswordActivity) activity).smsCode = smsCode;
        }
    }

    public static void savePhone(FragmentActivity activity, String phone) {
        if (activity instanceof EPassportFindPasswordActivity) {
            ((EPassportFindPasswordActivity) activity).phone = phone;
        }
    }

    public static void saveAccInfo(FragmentActivity activity, AccInfo info) {
        if (activity instanceof EPassportFindPasswordActivity) {
            ((EPassportFindPasswordActivity) activity).accInfo = info;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutRes.epassport_activity_common_layout);
        account = getIntent().getStringExtra("account");
        // The array order is the one written at 542: code, phone, account list.
        Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
        if (kept != null) {
            smsCode = (String) kept[0];
            phone = (String) kept[1];
            accInfo = (AccInfo) kept[2];
        }
        ChooseAccountDialogFragment restored = (ChooseAccountDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("choose_account");
        if (restored != null) {
            // A restored dialog is pointed at resetFor again only when the kept list is there,
            // because resetFor reads the ticket from accInfo; without it the dialog is closed.
            if (accInfo != null) {
                restored.setSelectListener(this::resetFor);
            } else {
                restored.dismissAllowingStateLoss();
            }
        }
        // Only on first creation; after recreation the fragment manager restores the page that was
        // showing.
        if (savedInstanceState == null) {
            int launchType = getIntent().getIntExtra("launch_type", 1);
            show(TextUtils.isEmpty(account) ? VerifySmsForPhoneFragment.newInstance(launchType)
                    : VerifySmsForAccountFragment.newInstance(launchType));
        }
    }

    /**
     * After the account page: the new password. After the phone page: the account to reset,
     * chosen from the list when the phone has several.
     */
    @Override
    public void onStepComplete() {
        // With no account list saved, the page just finished is taken as the account page: the
        // reset uses the account and its code, with a null ticket.
        if (accInfo == null) {
            show(ResetPasswordFragment.newInstance(account, smsCode, null));
            return;
        }
        List<CustomerAccountInfo.AccountInfo> accounts = accInfo.getList();
        // One account skips the dialog. With three accounts the dialog opens, and an empty list
        // opens it too, since its size is 0.
        if (accounts.size() == 1) {
            resetFor(accounts.get(0));
            return;
        }
        ChooseAccountDialogFragment dialog = ChooseAccountDialogFragment.newInstance(new CustomerAccountInfo(accounts));
        dialog.setSelectListener(this::resetFor);
        // The tag must match the lookup at 504 for the dialog to be found after recreation.
        dialog.show(getSupportFragmentManager(), "choose_account");
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return new Object[]{smsCode, phone, accInfo};
    }

    /**
     * The chosen login replaces account, and the ticket from the list is passed, so
     * ResetPasswordFragment takes the ticket path even though smsCode is passed as well.
     */
    private void resetFor(CustomerAccountInfo.AccountInfo chosen) {
        account = chosen.getLogin();
        show(ResetPasswordFragment.newInstance(account, smsCode, accInfo.getTicket()));
    }

    /**
     * Each page replaces the previous one without a back-stack entry, and the commit may run after
     * state was saved, at the cost of losing that transaction.
     */
    private void show(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.IdRes.container, page)
                .commitAllowingStateLoss();
    }
}
