/*
 * Collects a login name and a password typed twice, then registers a new sub-account through the
 * epassport RegisterSubAccountPresenter. Each edit recomputes the submit button's enabled state
 * from whether all three boxes are non-empty. A click, throttled to one per second, checks the
 * login format and the password match before it calls the presenter with the pthd source id from
 * the host intent. On success the plugin callback may take over; if it does not, the new
 * SubAccountModel goes back to the caller with result code 4044 and the activity finishes. Errors
 * go to the plugin first, then to an on-screen message.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dianping.kmm.R;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.BlackListManager;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.subaccount.registersubaccount.RegisterSubAccountView;
import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 注册子账号页面
 *
 */
public class RegisterSubAccountFragment extends com.meituan.epassport.base.BaseFragment implements RegisterSubAccountView {

    private EditText loginNameView;
    private EditText passwordView;
    private Button registerButton;
    private EditText confirmPasswordView;
    /**
     * Created in onCreate, before any view callback or lifecycle event needs it.
     */
    private com.meituan.epassport.subaccount.registersubaccount.RegisterSubAccountPresenter presenter;
    private SimpleActionBar actionBar;

    public static RegisterSubAccountFragment newInstance() {
        return new RegisterSubAccountFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new com.meituan.epassport.subaccount.registersubaccount.RegisterSubAccountPresenter(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kmm_fragment_register_sub_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginNameView = (EditText) view.findViewById(R.id.login_et);
        passwordView = (EditText) view.findViewById(R.id.password_et);
        confirmPasswordView = (EditText) view.findViewById(R.id.confirm_password_et);
        registerButton = (Button) view.findViewById(R.id.register_btn);

        // throttleFirst ignores any click that comes within one second of an accepted one.
        com.jakewharton.rxbinding.view.RxView.clicks(registerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onRegisterClicked);

        actionBar = (SimpleActionBar) view.findViewById(R.id.action_bar);
        actionBar.setup();

        // Runs after the views are bound, because it subscribes to their text changes.
        setupButtonState();
    }

    private void onRegisterClicked(Void aVoid) {
        submitRegister();
    }

    private void setupButtonState() {

        // With the list form of combineLatest, the combiner receives an Object[] in list order:
        // login, password, confirm.
        List<Observable<CharSequence>> allCvps = new ArrayList<>();

        allCvps.add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(loginNameView));
        allCvps.add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(passwordView));
        allCvps.add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(confirmPasswordView));

        // textChanges emits the current text on subscribe, so combineLatest fires at once and the
        // button starts disabled while the boxes are empty.
        Observable
                .combineLatest(allCvps, RegisterSubAccountFragment::allFieldsFilled)
                .subscribe(this::setSubmitEnabled);
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    private static Boolean allFieldsFilled(Object[] text) {
        for (Object cs : text) {
            if (!(cs instanceof CharSequence) || TextUtils.isEmpty((CharSequence) cs)) {
                return false;
            }
        }
        return true;
    }

    private void setSubmitEnabled(Boolean enable) {
        LogUtils2.log("enable", "is enable:" + enable);
        registerButton.setEnabled(enable);
    }

    private void submitRegister() {
        if (!checkInputs()) {
            return;
        }
        // Stays empty if the fragment is detached, but becomes null when the host intent has no
        // pthd extra.
        String sourceId = "";
        if (getActivity() != null) {
            sourceId = getActivity().getIntent().getStringExtra("pthd");
        }
        showLoading();
        // Only the login name and the password are sent; the confirm value has already been
        // compared with the password in checkInputs.
        presenter.registerWithRole(getLoginName(), getPassword(), 86, "",
                "", sourceId, "", null);

    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty login,
     * then login format from PhoneValidator.isLoginValid, then password mismatch. This method does
     * not reject empty passwords by itself.
     */
    private boolean checkInputs() {
        if (TextUtils.isEmpty(getLoginName())) {
            showToast(R.string.epassport_login_can_not_be_null);
            return false;
        }

        if (!PhoneValidator.isLoginValid(getLoginName())) {
            showToast(R.string.epassport_username_rule);
            return false;
        }

        if (!TextUtils.equals(getPassword(), getConfirmPassword())) {
            showToast(R.string.epassport_confirm_password_not_same);
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onVisibilityChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    private String getLoginName() {
        return DimenUtils.getText(loginNameView);
    }

    private String getPassword() {
        return DimenUtils.getText(passwordView);
    }

    private String getConfirmPassword() {
        return DimenUtils.getText(confirmPasswordView);
    }

    @Override
    public void onRegisterSuccess(SubAccountModel subAccountModel) {
        // Returns early when BlackListManager judges the host activity invalid, so finish and
        // setResult are never called on it.
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }
        hideLoading();
        // Uses getCallback, not getDefaultCallback; if it returns true, the plugin has handled
        // success and nothing else happens.
        if (com.meituan.epassport.subaccount.plugins.SubAccountPlugins.getCallback().onRegisterSuccess(getHostActivity(),subAccountModel)) {
            return;
        }

        Intent intent = new Intent();
        // The caller receives the model under accountInfo with result code 4044, the same code the
        // modify screen returns.
        intent.putExtra("accountInfo", subAccountModel);
        getActivity().setResult(4044, intent);
        getActivity().finish();

    }

    @Override
    public void onRegisterError(Throwable throwable) {
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }
        hideLoading();
        com.meituan.epassport.base.error.ApiException error = com.meituan.epassport.base.error.ErrorConverter.getInstance().convert(throwable);
        // When the plugin callback returns true it has handled the error; otherwise a message is
        // shown only for errors flagged for display.
        if (com.meituan.epassport.subaccount.plugins.SubAccountPlugins.getCallback().onRegisterError(getActivity(), error)) {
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
