/*
 * Collects a new sub-account's login, the password entered twice, the mobile number with its
 * international code, and a nickname, then hands them to RegisterSubAccountPresenter. The register
 * button is enabled only while all five text fields are non-empty. A click is throttled and
 * checked locally before any request is sent. The international code is reset from the popup's
 * selected item when the view is built and changes when the user picks another item. The presenter
 * reports back through onRegisterSuccess and onRegisterError, and each first lets
 * SubAccountPlugins' callback handle the result.
 */
package com.meituan.epassport.subaccount.registersubaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.constants.InterCodeConstants;
import com.meituan.epassport.base.error.ApiException;
import com.meituan.epassport.base.error.ErrorConverter;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.BlackListManager;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.PopupList;
import com.meituan.epassport.base.widgets.PopupListWindow;
import com.meituan.epassport.subaccount.R;
import com.meituan.epassport.subaccount.plugins.SubAccountPlugins;
import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class RegisterSubAccountFragment extends BaseFragment implements RegisterSubAccountView {
    private RegisterSubAccountPresenter presenter;
    private EditText loginEt;
    private EditText passwordEt;
    private EditText confirmPasswordEt;
    private EditText mobileEt;
    private EditText nicknameEt;
    private Button registerBtn;
    private ImageView internationalCodeArrow;
    private TextView internationalCodeTv;
    private PopupListWindow codePopup;
    private SimpleActionBar actionBar;
    /**
     * showCodePopup overwrites this default with the popup's selected item. The default is sent
     * only if the activity was invalid when the view was built.
     */
    private int internationalCode = InterCodeConstants.getDefaultInterCode();

    public static RegisterSubAccountFragment newInstance() {
        return new RegisterSubAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists. onDestroy, onPause and onHiddenChanged
        // forward to it.
        presenter = new RegisterSubAccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_fragment_register_sub_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginEt = view.findViewById(R.id.login_et);
        passwordEt = view.findViewById(R.id.password_et);
        confirmPasswordEt = view.findViewById(R.id.confirm_password_et);
        mobileEt = view.findViewById(R.id.mobile_et);
        nicknameEt = view.findViewById(R.id.nickname_et);
        registerBtn = view.findViewById(R.id.register_btn);
        internationalCodeArrow = (ImageView) view.findViewById(R.id.international_code_arrow);
        internationalCodeTv = (TextView) view.findViewById(R.id.international_code_tv);
        // This must run after internationalCodeArrow and internationalCodeTv are found, because
        // the popup callback and the initial code label write to them.
        showCodePopup(view.findViewById(R.id.mobile_container));
        // throttleFirst passes the first click and drops further clicks for one second, so a fast
        // double tap cannot act twice. The same applies to register clicks, which would otherwise
        // send two requests.
        RxView.clicks(view.findViewById(R.id.international_code_container))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onInternationalCodeClick);
        RxView.clicks(registerBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onRegisterClick);
        actionBar = (SimpleActionBar) view.findViewById(R.id.action_bar);
        actionBar.setup();
        observeInputs();
    }

    private void onInternationalCodeClick(Void unused) {
        hideCodePopup();
    }

    private void onRegisterClick(Void unused) {
        doRegister();
    }


    /**
     * 检查输入状态
     */
    private void observeInputs() {
        // combineLatest emits only after each of the five streams has emitted once. textChanges
        // emits the current text on subscribe, so the button state is set as soon as this runs.
        List<Observable<CharSequence>> rxs = new ArrayList<>();
        rxs.add(RxTextView.textChanges(loginEt));
        rxs.add(RxTextView.textChanges(passwordEt));
        rxs.add(RxTextView.textChanges(confirmPasswordEt));
        rxs.add(RxTextView.textChanges(mobileEt));
        rxs.add(RxTextView.textChanges(nicknameEt));
        Observable.combineLatest(rxs, RegisterSubAccountFragment::checkAllFilled).subscribe(this::setRegisterEnabled);
    }

    /**
     * An entry that is not a CharSequence counts as unfilled. Example: login "a", password "" and
     * the other fields filled gives false, because the empty password fails TextUtils.isEmpty.
     */
    private static Boolean checkAllFilled(Object[] objects) {
        for (Object obj : objects) {
            if (!(obj instanceof CharSequence) || TextUtils.isEmpty((CharSequence) obj)) {
                return false;
            }
        }

        return true;
    }

    private void setRegisterEnabled(Boolean enabled) {
        LogUtils2.log("enable", "is enable:" + enabled);
        registerBtn.setEnabled(enabled);
    }

    private void doRegister() {
        // The trailing null means the presenter adds no smsParam to the request.
        if (validateInputs()) {
            presenter.register(getLogin(), getPassword(), getInternationalCode(), getMobile(), getNickname(), null);
        }
    }

    /**
     * The checks run in this order and stop at the first failure, showing one toast for it. The
     * nickname gets no check here beyond the non-empty rule that gates the button.
     */
    private boolean validateInputs() {
        // An empty login gets its own message before the format rule is applied.
        if (TextUtils.isEmpty(getLogin())) {
            showToast(R.string.epassport_login_can_not_be_null);
            return false;
        }

        if (!PhoneValidator.isLoginValid(getLogin())) {
            showToast(R.string.epassport_username_rule);
            return false;
        }

        if (!PhoneValidator.isPasswordValid(getPassword())) {
            showToast(R.string.epassport_password_rule);
            return false;
        }

        // TextUtils.equals compares the contents of the two strings and treats two nulls as equal.
        if (!TextUtils.equals(getPassword(), getConfirmPassword())) {
            showToast(R.string.epassport_confirm_password_not_same);
            return false;
        }

        if (!PhoneValidator.isMobileValid(getMobile())) {
            showToast(R.string.epassport_mobile_illegle);
            return false;
        }

        return true;
    }

    private void hideCodePopup() {
        // Does nothing if showCodePopup never built the popup, which happens when the activity was
        // invalid during onViewCreated.
        if (codePopup != null) {
            codePopup.toggle(true);
        }
    }

    /**
     * Builds the popup or reuses the existing one, anchors it to the mobile row, and sets its
     * callback. It then binds the code list and syncs both the label and internationalCode to the
     * popup's selected item.
     */
    private void showCodePopup(View fromViewId) {
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }
        if (codePopup == null) {
            codePopup = new PopupListWindow<>(getActivity());
        }
        codePopup.setCallback(new PopupListWindow.Callback<Integer>() {
            @Override
            public void onShow() {
                internationalCodeArrow.setImageResource(R.drawable.epassport_ic_arrow_up);
            }

            @Override
            public void onItemSelected(PopupList.Item<Integer> itemInCode) {
                // A null item or null value leaves both the label and internationalCode unchanged.
                // Otherwise a value of 44 shows as "+44" and 44 is the code sent.
                if (null != itemInCode && itemInCode.getValue() != null) {
                    internationalCodeTv.setText(String.format(Locale.getDefault(), "+%d", itemInCode.getValue()));
                    internationalCode = itemInCode.getValue();
                }
            }

            @Override
            public void onDismiss() {
                internationalCodeArrow.setImageResource(R.drawable.epassport_ic_arrow_down);
            }
        });

        codePopup.bind(fromViewId, InterCodeConstants.INTER_CODE_ITEMS, R.layout.epassport_poplist_item);
        // The label and the code both come from getSelectedItem after bind, so what is shown
        // matches what is sent.
        internationalCodeTv.setText(InterCodeConstants.getDisplayCode(codePopup.getSelectedItem()));
        internationalCode = InterCodeConstants.getCode(codePopup.getSelectedItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes any pending register request so no result reaches this fragment after it is
        // destroyed.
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

    private String getLogin() {
        return DimenUtils.getText(loginEt);
    }

    private String getPassword() {
        return DimenUtils.getText(passwordEt);
    }

    private String getConfirmPassword() {
        return DimenUtils.getText(confirmPasswordEt);
    }

    private String getMobile() {
        return DimenUtils.getText(mobileEt);
    }

    private String getNickname() {
        return DimenUtils.getText(nicknameEt);
    }

    private int getInternationalCode() {
        return internationalCode;
    }

    @Override
    public void onRegisterSuccess(SubAccountModel subAccountModel) {
        // Results arrive asynchronously. If BlackListManager reports the activity invalid, the
        // result is dropped.
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }

        // If the plugin callback returns true, it takes over and this screen stays open. With the
        // default callback, which returns false, a success message is shown and the host activity
        // finishes.
        if (!SubAccountPlugins.getCallback().onRegisterSuccess(getHostActivity(), subAccountModel)) {
            showMessage(ResourceUtils.getString(R.string.epassport_sub_account_register_success));
            getActivity().finish();
        }
    }

    @Override
    public void onRegisterError(Throwable error) {
        if (BlackListManager.isActivityInvalid(getActivity())) {
            return;
        }

        // The error is converted first so the plugin callback receives an ApiException rather than
        // the raw throwable.
        ApiException errorInfo = ErrorConverter.getInstance().convert(error);

        // A message is shown only when the callback returns false, the conversion gave a non-null
        // result, and that exception reports shouldShow. The null check comes after the callback
        // call, so the callback can receive null.
        if (!SubAccountPlugins.getCallback().onRegisterError(getActivity(), errorInfo) && null != errorInfo && errorInfo.shouldShow()) {
            showMessage(errorInfo.getDisplayMessage());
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
}
