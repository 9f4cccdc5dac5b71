/*
 * Shows a screen for binding a phone number, with an area-code drop-down, a send-code button that
 * counts down, and a field for the SMS code. The chosen area code and the trimmed texts go to a
 * BindPhonePresenter, which reports back through the BindPhoneView callbacks. The bind plugin gets
 * the first chance to handle bind success and the bind and change errors. A forced-bind dialog can
 * resend the request with a "forcebind" flag, and a change-request dialog closes the screen. The
 * callbacks for unbinding, account info and code sending have empty bodies here.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.constants.Constants;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ResourceIds.ColorRes;
import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;
import com.meituan.epassport.manage.ResourceIds.StringRes;
import com.meituan.epassport.manage.TipsDialog;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.plugins.PluginManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class BindPhoneFragment extends BaseFragment implements BindPhoneView {

    private EPassportFormEditText phoneEt;
    private EPassportFormEditText smsCodeEt;
    private Button bindButton;
    private SimpleActionBar actionBar;
    private EPassportDropDown interCodeDropDown;
    private CountdownButton sendCodeButton;

    /**
     * Country calling code sent with every send-code and bind request. It starts at 86 in
     * initInterCodeDropDown and changes with each drop-down choice.
     */
    private int selectedInterCode;

    private BindPhonePresenter presenter;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BindPhonePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.epassport_fragment_bind_phone, container, false);
        // Views are wired here, in onCreateView, so they exist before any presenter callback can
        // touch them.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        actionBar = view.findViewById(IdRes.action_bar);
        actionBar.setTitle(StringUtils.localize("ep_sdk_bind_phone_number", ResourceUtils.getString(StringRes.epassport_bind_phone)));
        phoneEt = view.findViewById(IdRes.phoneEt);
        phoneEt.setLabelViewText(StringUtils.localize("ep_sdk_phone_number", "手机号"));
        phoneEt.setContentViewHint(StringUtils.localize("ep_sdk_input_phone_number", "输入手机号"));
        smsCodeEt = view.findViewById(IdRes.smsCodeEt);
        smsCodeEt.setLabelViewText(StringUtils.localize("ep_sdk_verification_code", "验证码"));
        smsCodeEt.setContentViewHint(StringUtils.localize("ep_sdk_input_sms_verification_code", "输入短信验证码"));
        bindButton = view.findViewById(IdRes.bindBut);
        bindButton.setText(StringUtils.localize("ep_sdk_complete", ResourceUtils.getString(StringRes.epassport_complete)));
        bindButton.setBackgroundResource(ThemeColors.getButtonBackground());
        // Order matters: initBindButton subscribes to phone text changes, and RxBinding emits the
        // current text right away. onPhoneChanged then uses sendCodeButton, so the button must be
        // created first.
        initInterCodeDropDown();
        initSendCodeButton();
        initBindButton();
    }

    @SuppressWarnings("all")
    private void initSendCodeButton() {
        if (smsCodeEt == null) {
            return;
        }

        sendCodeButton = new CountdownButton(getContext());
        // 110dp wide; for example, at a density of 3.0 it is 330 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(getContext(), 110.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        sendCodeButton.setLayoutParams(layoutParams);
        sendCodeButton.setTextColor(ThemeColors.getTextColor());
        sendCodeButton.setTextSize(14);
        sendCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.epassport_color_transparent));
        sendCodeButton.setText(StringUtils.localize("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes.epassport_retrieve_code)));

        // throttleFirst lets the first tap through and drops any further taps within the next
        // second.
        RxView.clicks(sendCodeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onSendCodeClicked);

        // When the countdown finishes, the button is reset so a new code can be requested.
        sendCodeButton.setCompletionListener(this::onCountdownCompleted);
        smsCodeEt.setActionView(sendCodeButton);
    }

    private void onSendCodeClicked(Void avoid) {
        presenter.sendSmsCode(selectedInterCode, getPhone());
    }

    private void onCountdownCompleted() {
        sendCodeButton.reset();
    }

    private void initInterCodeDropDown() {
        if (phoneEt == null) {
            return;
        }
        // Default area code, used until the user picks another from the drop-down.
        selectedInterCode = 86;
        interCodeDropDown = DropDownFactory.create(getActivity(), Constants.INTER_CODES,
                getString(StringRes.epassport_phone_inter_code_default), this::onInterCodeSelected);
        phoneEt.setDropDown(interCodeDropDown);
    }

    private void onInterCodeSelected(Object item) {
        // Any item that is not a DropDownItem is ignored, leaving both the label and the code as
        // they were.
        if (item instanceof DropDownItem) {
            DropDownItem item1 = (DropDownItem) item;
            interCodeDropDown.setText(item1.getLabel());
            // The label and the code are updated together, so what is shown matches what is sent.
            selectedInterCode = item1.getCode();
        }
    }

    private void initBindButton() {
        actionBar.showBackButton();
        RxTextView.textChanges(phoneEt.getEditText())
                .subscribe(this::onPhoneChanged);

        // Same one-second throttle as the send-code button, to stop repeated bind requests from
        // quick taps.
        RxView.clicks(bindButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindClicked);

        StateRx.create()
                .bind(phoneEt.getEditText())
                .bind(smsCodeEt.getEditText())
                .bind((View) bindButton);
    }

    private void onPhoneChanged(CharSequence s) {
        // Checks the raw text, while getPhone trims it before sending.
        sendCodeButton.setEnabled(PhoneValidator.isValid(s.toString()));
    }

    private void onBindClicked(Void aVoid) {
        presenter.bindPhone(selectedInterCode, getPhone(), getSmsCode(), 0);
    }

    @Override
    public void startCountdown() {
        // Guarded because the presenter may call this when the send-code button was never created.
        if (sendCodeButton != null) {
            sendCodeButton.start();
        }
    }

    @Override
    public void onBindError(Throwable e) {
        // When the plugin declines, only an ApiException shows a toast; other errors show nothing.
        if (!PluginManager.bindPlugin().handleBindError(getHostActivity(), e)) {
            if (e instanceof ApiException) {
                showToast(((ApiException) e).getErrorMessage());
            }
        }
    }

    @Override
    public void onBindSuccess(String phone, String sum) {
        // By default, a localized success toast is shown and the host activity closes.
        if (!PluginManager.bindPlugin().handleBindSuccess(getHostActivity(), phone, sum)) {
            ToastUtils.show(getHostActivity(), StringUtils.localize("ep_sdk_bind_success", ResourceUtils.getString(StringRes.epassport_bind_success)));
            getHostActivity().finish();
        }
    }

    @Override
    public void onChangeError(Throwable e) {
        if (!PluginManager.bindPlugin().handleChangeError(getHostActivity(), e)) {
            if (e instanceof ApiException) {
                showToast(((ApiException) e).getErrorMessage());
            }
        }
    }

    /**
     * These view callbacks do nothing on this screen, and neither do the ones at the end of the
     * class.
     */
    @Override
    public void onUnbindSuccess() {
    }

    @Override
    public void onUnbindError(Throwable e) {
    }

    @Override
    public void showChangeRequestDialog(Throwable e) {
        // The only button dismisses the dialog and closes the activity.
        TipsDialog.create(getHostActivity())
                .setTitle(StringUtils.localize("ep_sdk_bind_failed", ResourceUtils.getString(StringRes.epassport_phone_bind_fail)))
                .setTips(StringUtils.localize("ep_sdk_change_request_submitted", "您的变更申请已提交，我们已将相关信息发送至商家法人、签约人预留手机进行认证，待其完成确认后即可完成变更流程，请耐心等候！"))
                .setButton(StringUtils.localize("ep_sdk_i_know", ResourceUtils.getString(StringRes.epassport_i_know)), this::onChangeDialogDismissed)
                .show();
    }

    private void onChangeDialogDismissed(TipsDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void showForceBindDialog(final Map<String, String> params, String content) {

        BindPhoneDialog dialog = new BindPhoneDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        dialog.setListener(new BindPhoneDialog.ActionListener() {
            @Override
            public void onBindCurrentAccount() {
                // Adds forcebind=1 to the presenter's own params map, then resends it through the
                // map overload of bindPhone.
                params.put("forcebind", String.valueOf(1));
                presenter.bindPhone(params);
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        onLoadingChanged(true);
    }

    @Override
    public void hideLoading() {
        onLoadingChanged(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the fragment is destroyed.
        presenter.onDestroy();
    }

    private String getPhone() {
        // The phone and the SMS code are trimmed before they are sent.
        return phoneEt.getText().trim();
    }

    private String getSmsCode() {
        return smsCodeEt.getText().trim();
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onSetError(Throwable response) {
    }

    @Override
    public void onAccountInfoLoaded(CustomerAccountInfo accountInfo) {
    }

    @Override
    public void onSendCodeSuccess(String nonBlankMsg) {
    }

    @Override
    public void onSendCodeError(Throwable e) {
    }

    @Override
    public void onChangeCodeSent(String message) {
    }

    @Override
    public void onCodeSendError(Throwable e) {
    }

    @Override
    public void onCodeVerified() {
    }
}
