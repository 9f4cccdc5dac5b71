/*
 * Account-and-password login screen, built as a fragment that serves as the LoginView for a
 * LoginPresenter. Once the view is inflated, the account field gets a drop-down of saved accounts
 * and the password field gets a show/hide toggle. The login button calls attemptLogin through a
 * one-second click throttle. attemptLogin checks privacy consent and non-empty fields, then hands
 * the credentials and the remember-password choice to the presenter, which reports back through
 * the LoginView callbacks. A successful login shows loading and fetches account info,
 * onLoginFinished routes to shop selection, starts PikeManager and closes the host activity, and
 * onLoginFailed shows a dialog.
 */
package com.dianping.kmm.base.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.dialog.MessageDialog;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.base.pike.PikeManager;
import com.dianping.kmm.base.utils.StringUtils;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AccountLoginFragment extends com.meituan.epassport.base.BaseFragment implements LoginView {
    private FormEditText accountInput;
    private FormEditText passwordInput;
    private CheckBox rememberPassword;
    private LinearLayout rememberPasswordLayout;
    /**
     * Set to true in onCreate and read once in initViews, so the remember-password row is shown
     * unless this changes before the view is built.
     */
    private boolean showRememberPassword;
    private Button loginButton;
    private LoginPresenter presenter;

    /**
     * Mirrors the privacy checkbox through its listener, and fillAndLogin also sets it directly.
     * validateInput refuses to log in while it is false.
     */
    public boolean privacyAgreed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the view exists and is called from onPause, onDestroy
        // and onHiddenChanged, so those callbacks depend on onCreate having run first.
        presenter = new LoginPresenter(this);
        showRememberPassword = true;
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    /**
     * Needs onViewCreated to have run, because the input fields are assigned in initViews. It
     * marks consent as given without touching the privacy checkbox, then goes through the same
     * validation as a button tap.
     */
    public void fillAndLogin(String an, String ps){
        accountInput.setText(an);
        passwordInput.setText(ps);
        privacyAgreed = true;
        attemptLogin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_account_login, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(@NonNull View root) {
        accountInput = (FormEditText) root.findViewById(AppResources.IdRes.pfet_input_account);
        passwordInput = (FormEditText) root.findViewById(AppResources.IdRes.pfet_input_password);
        rememberPassword = (CheckBox) root.findViewById(AppResources.IdRes.remember_pw);
        rememberPasswordLayout = (LinearLayout) root.findViewById(AppResources.IdRes.remember_pw_layout);
        loginButton = (Button) root.findViewById(AppResources.IdRes.account_login_btn);
        ((CheckBox) root.findViewById(AppResources.IdRes.privacy_agree_cb)).setOnCheckedChangeListener((button, checked) -> privacyAgreed = checked);
        passwordInput.addRightView(createPasswordToggle());
        // This input type keeps the keyboard from offering suggestions. The masking comes from the
        // transformation method set on the next line, which the toggle later swaps.
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Must run after accountInput is assigned, because it may attach the drop-down arrow to
        // that field.
        showAccountHistory();
        // throttleFirst passes the first click and drops any others for one second. Taps at 0 ms,
        // 400 ms and 1200 ms give two login attempts, at 0 ms and 1200 ms.
        com.jakewharton.rxbinding.view.RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> onLoginClick(v));
        if (showRememberPassword) {
            rememberPasswordLayout.setVisibility(View.VISIBLE);
            rememberPassword.setBackgroundResource(AppResources.DrawableRes.base_drawable_checkbox_circle_selector);
            // Tapping anywhere on the row toggles the checkbox, because the tap is forwarded to it
            // as a click.
            rememberPasswordLayout.setOnClickListener(v -> onRememberClick(v));
        } else {
            rememberPasswordLayout.setVisibility(View.GONE);
        }
        com.meituan.epassport.base.staterx.StateRx.create().bind((Object) accountInput.getEditText()).bind((Object) passwordInput.getEditText()).bind((View)loginButton);
    }

    private void onLoginClick(Void aVoid) {
        attemptLogin();
    }

    private void onRememberClick(View view) {
        rememberPassword.performClick();
    }

    private void showAccountHistory() {
        List<String> history = com.meituan.epassport.base.datastore.HistoryAccountStore.getLogins();
        // With no saved logins, the account field gets no drop-down arrow at all.
        if (history == null || history.size() == 0) {
            return;
        }

        List data = com.meituan.epassport.base.ui.ArrowDropDownFactory.createItems(history);
        accountInput.addRightView(com.meituan.epassport.base.ui.ArrowDropDownFactory.createArrow(getActivity(), data, null, v -> onAccountSelected(v)));
    }

    private void onAccountSelected(Object tag) {
        // Tags of any other type are ignored, so both fields stay as they were.
        if (tag instanceof com.meituan.epassport.base.widgets.dropdown.TextDropDownItem) {
            String account = ((com.meituan.epassport.base.widgets.dropdown.TextDropDownItem) tag).getText();
            accountInput.setText(account);
            fillPasswordFor(account);
        }
    }

    /**
     * Loads the saved password for the chosen account, or an empty string if none is stored, and
     * ticks remember-password only when a password was found. Choosing an account with no saved
     * password clears the field and unticks the box.
     */
    private void fillPasswordFor(String account) {
        HistoryAccountInfo accountInfo = com.meituan.epassport.base.datastore.HistoryAccountStore.getAccountInfo(account);
        String pwd = "";
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getPassword())) {
            pwd = accountInfo.getPassword();
        }
        passwordInput.setText(pwd);
        rememberPassword.setChecked(!TextUtils.isEmpty(pwd));
    }

    @NonNull
    private View createPasswordToggle() {
        CheckBox password = new CheckBox(getContext());
        int size = com.meituan.epassport.base.utils.DensityUtils.dpToPx(getContext(), 24);
        password.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // The transparent button drawable hides the default check mark, so only the background
        // drawable shows the state.
        password.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        password.setBackgroundResource(AppResources.DrawableRes.epassport_login_password_img_bg);
        password.setOnCheckedChangeListener((button, checked) -> onPasswordVisibilityChanged(button, checked));
        // The box starts unchecked, which matches the masked password set in initViews. Because
        // the state does not change here, the listener is not called.
        password.setChecked(false);
        return password;
    }

    /**
     * Checked shows the password as plain text, and unchecked masks it again. The null checks
     * cover a call made before the fields are bound.
     */
    private void onPasswordVisibilityChanged(CompoundButton button, boolean checked) {
        if (passwordInput != null) {
            EditText pwd = passwordInput.getEditText();
            if (pwd != null) {
                if (checked) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end so that it stays after the text when the
                // transformation changes.
                pwd.setSelection(pwd.length());
            }
        }
    }

    protected void attemptLogin() {
        String account = accountInput.getText();
        String password = passwordInput.getText();
        // The remember choice is read at login time and passed to the presenter. This class does
        // not store the password itself.
        boolean shouldRemember = rememberPassword.isChecked();
        if (validateInput(account, password) && presenter != null) {
            // The last argument is 0 for every login started from this screen.
            presenter.login(account, password, shouldRemember, 0);
        }
    }

    private boolean validateInput(@Nullable String account, @Nullable String password) {
        // The checks run in this order and stop at the first failure, so only one message shows.
        // Missing consent opens a message asking the user to accept the privacy agreement; an
        // empty account or an empty password each show a toast.
        if (!this.privacyAgreed) {
            showMessage("您需要同意客满满隐私协议才能进行登录，请进行勾选");
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            showToast(AppResources.StringRes.epassport_login_username_hint);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(AppResources.StringRes.epassport_login_password_hint);
            return false;
        }
        return true;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onWarning(Throwable e) {

    }

    @Override
    public void onLoginSuccess(TokenBaseModel tokenBaseModel) {
        // Loading stays on while the presenter fetches the account info. It is hidden in
        // onLoginFinished or onLoginFailed.
        showLoading();
        presenter.fetchUserAccountInfo();
    }

    @Override
    public void onAccountInfoReceived(AccountInfoNew accountInfoNew, String token) {

    }

    @Override
    public void onLoginError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onNetworkError(Throwable e) {

    }

    @Override
    public void onServerError(Throwable e) {

    }

    @Override
    public void onFinish() {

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

    @Override
    public void onMobileSwitchRequired(MobileInfoNew mobileInfoNew, MobileSwitchResponse mobileSwitchResponse, String s, String s1) {

    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void onLoginFinished() {
        hideLoading();
        // Routes to shop selection with an empty bundle and starts PikeManager before the host
        // activity is finished.
        KmmRouter.goChooseShop(getContext(), new Bundle());
        PikeManager.getInstance().startWithAlias();
        // getActivity returns null once the fragment is detached, and in that case the finish is
        // skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onLoginFailed(int resultCode, String errorMsg) {
        hideLoading();
        com.dianping.codelog.CodeLog.error(KmmLoginActivity.class, "kmm_login_fail msg---" + errorMsg + "code---" + resultCode);
        // A blank error message falls back to the server_err string resource.
        String msg = StringUtils.isBlank(errorMsg) ? getResources().getString(AppResources.StringRes.server_err) : errorMsg;
        MessageDialog dialog =new MessageDialog(getContext());
        dialog.setMessage(msg);
        // The dialog is shown without its buttons.
        dialog.setButtonsVisible(false);
        dialog.show();
    }

    @Override
    public void onRetry() {

    }
}
