/*
 * Screen for setting a new password on an existing sub-account, driven by the epassport
 * ModifySubAccountPresenter. Once its views exist, it reads the sub-account id and the pthd source
 * id from the host activity's intent and asks the presenter to load the account; the login name is
 * shown when the load returns. Each edit in either password box checks whether the two boxes
 * match, and that result toggles the submit button. A click, throttled to one per second, checks
 * the match again and sends the confirm password to the presenter, which reports back through the
 * ModifySubAccountView callbacks.
 */
package com.dianping.kmm.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dianping.kmm.R;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.BlackListManager;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.subaccount.modifysubaccount.ModifySubAccountView;
import com.meituan.epassport.subaccount.modifysubaccount.model.SubAccountInfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class ModifySubAccountFragment extends com.meituan.epassport.base.BaseFragment implements ModifySubAccountView {

    private TextView accountNameView;
    private EditText passwordView;
    private Button modifyButton;
    private EditText confirmPasswordView;
    /**
     * Created in onCreate, so it already exists when onViewCreated calls loadSubAccountInfo and
     * when lifecycle events are forwarded.
     */
    private com.meituan.epassport.subaccount.modifysubaccount.ModifySubAccountPresenter presenter;
    private SimpleActionBar actionBar;
    /**
     * Set from the subAcc_Id intent extra in onViewCreated and reused by submitModify; null when
     * the extra is missing.
     */
    private String subAccountId;
    /**
     * The empty default is overwritten in onViewCreated by the pthd extra, which yields null when
     * the extra is absent.
     */
    private String sourceId = "";
    public static ModifySubAccountFragment newInstance() {
        return new ModifySubAccountFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new com.meituan.epassport.subaccount.modifysubaccount.ModifySubAccountPresenter(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kmm_fragment_modify_sub_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountNameView = (TextView) view.findViewById(R.id.tv_modify_account_name);
        passwordView = (EditText) view.findViewById(R.id.password_et);
        confirmPasswordView = (EditText) view.findViewById(R.id.confirm_password_et);
        modifyButton = (Button) view.findViewById(R.id.modify_btn);

        // throttleFirst drops any click that comes within one second of an accepted one, so a
        // double tap submits only once.
        com.jakewharton.rxbinding.view.RxView.clicks(modifyButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onModifyClicked);

        actionBar = (SimpleActionBar) view.findViewById(R.id.action_bar);
        actionBar.setup();
        // Both ids come from the host activity's intent rather than from fragment arguments, so
        // they depend on how that activity was started.
        subAccountId = getActivity().getIntent().getStringExtra("subAcc_Id");
        sourceId = getActivity().getIntent().getStringExtra("pthd");
        presenter.loadSubAccountInfo(subAccountId, sourceId);
        // Must run after the views are bound, because it subscribes to their text changes.
        setupButtonState();
    }

    private void onModifyClicked(Void aVoid) {
        submitModify();
    }

    private void setupButtonState() {
        passwordView.requestFocus();

        // combineLatest emits only after both streams have a value, and textChanges emits the
        // current text on subscribe, so the button state is set at once. For example, '' and ''
        // give true, while 'abc' and 'ab' give false.
        Observable
                .combineLatest(
                        com.jakewharton.rxbinding.widget.RxTextView.textChanges(passwordView),
                        com.jakewharton.rxbinding.widget.RxTextView.textChanges(confirmPasswordView),
                        ModifySubAccountFragment::passwordsMatch
                )
                .subscribe(this::setSubmitEnabled);
    }

    /**
     * TextUtils.equals treats two nulls as equal and otherwise compares the characters, so
     * matching depends on content and not on object identity.
     */
    private static Boolean passwordsMatch(CharSequence password, CharSequence confirmPassword) {
        return TextUtils.equals(password, confirmPassword);
    }

    private void setSubmitEnabled(Boolean enable) {
        LogUtils2.log("enable", "is enable:" + enable);
        modifyButton.setEnabled(enable);
    }

    /**
     * Checks again at click time, apart from the button state, so a mismatch shows a toast instead
     * of reaching the presenter.
     */
    private void submitModify() {
        if (!checkPasswordsMatch()) {
            return;
        }
        // Only the confirm password is sent; once checkPasswordsMatch passes, it is equal to the
        // password.
        presenter.modifySubAccount(subAccountId, "",
                getConfirmPassword(), 86, "", sourceId,"");
    }


    private boolean checkPasswordsMatch() {
        // The first branch counts any pair of null-or-empty values as matching, even one null with
        // one empty string, which TextUtils.equals alone would reject. For example, 'a1' and 'a2'
        // show the mismatch toast and return false.
        if ((TextUtils.isEmpty(getPassword()) && TextUtils.isEmpty(getConfirmPassword())) || TextUtils.equals(getPassword(), getConfirmPassword())) {
            return true;
        } else {
            showToast(R.string.epassport_confirm_password_not_same);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the fragment's own teardown has run.
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the flag through unchanged, so true means the fragment has just become hidden.
        presenter.onVisibilityChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    private String getPassword() {
        return DimenUtils.getText(passwordView);
    }

    private String getConfirmPassword() {
        return DimenUtils.getText(confirmPasswordView);
    }


    @Override
    public void onSubAccountInfoLoaded(SubAccountInfo accountInfo) {
        // Only the login from the business account info is displayed.
        SubAccountInfo.BizAcctInfo bizAcctInfo = accountInfo.getBizAcctInfoTO();
        accountNameView.setText(bizAcctInfo.getLogin());
    }

    @Override
    public void onSubAccountInfoError(Throwable throwable) {
        // Returns early when BlackListManager judges the host activity invalid, so no UI is
        // touched.
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }

        com.meituan.epassport.base.error.ApiException error = com.meituan.epassport.base.error.ErrorConverter.getInstance().convert(throwable);
        // When the plugin callback returns true it has handled the error, and the default message
        // is skipped.
        if (com.meituan.epassport.subaccount.plugins.SubAccountPlugins.getDefaultCallback().onRegisterError(getActivity(), error)) {
            return;
        }
        // The converted error may be null; a message is shown only when the error is flagged for
        // display.
        if (error != null && error.shouldShow()) {
            showMessage(error.getDisplayMessage());
        }
    }

    @Override
    public void onModifySuccess() {
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }
        // The default path runs only when onRegisterStart returns false: it shows a success
        // message, returns result code 4044 with modifySuccess set to true, and finishes the host
        // activity.
        if (!com.meituan.epassport.subaccount.plugins.SubAccountPlugins.getDefaultCallback().onRegisterStart(getHostActivity())) {
            showMessage(ResourceUtils.getString(R.string.epassport_modify_success));
            Intent intent = new Intent();
            intent.putExtra("modifySuccess",true);
            getActivity().setResult(4044,intent);
            getActivity().finish();
        }

    }

    @Override
    public void onModifyError(Throwable throwable) {
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }
        com.meituan.epassport.base.error.ApiException error = com.meituan.epassport.base.error.ErrorConverter.getInstance().convert(throwable);
        // Same flow as onSubAccountInfoError, except that the plugin's onRegisterErrorDialog hook
        // gets the error first.
        if (com.meituan.epassport.subaccount.plugins.SubAccountPlugins.getDefaultCallback().onRegisterErrorDialog(getActivity(),error)) {
            return;
        }
        if (error != null && error.shouldShow()) {
            showMessage(error.getDisplayMessage());
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }



    @Override
    public void showLoading() {
        setSubmitEnabled(true);
    }

    @Override
    public void hideLoading() {
        setSubmitEnabled(false);
    }
}
