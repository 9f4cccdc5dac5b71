/*
 * Runs the forgot-password step that verifies a phone number the user types, together with an area
 * code picked from a dropdown. The area code starts at 86 and changes when a dropdown item is
 * chosen. Sending checks the phone, saves it to the host activity and asks the presenter for a
 * code. Submitting checks the phone and the code, saves the code, and asks the presenter to verify
 * them. A success reply arrives in onAccountInfoReceived, which saves the account list and
 * advances the host only when that list is non-empty. Error and success callbacks are ignored
 * while BlackListManager reports the activity as blocked.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.HostCallback;
import com.meituan.epassport.base.constants.Constants;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.base.track.AnalyticsTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.BlackListManager;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.manage.CustomerFindManagerLauncher;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.forgot.ForgotTracking;
import com.meituan.epassport.manage.forgot.contract.PhoneContract;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.presenter.PhonePresenter;

public class VerifySmsForPhoneFragment extends BaseFragment implements PhoneContract.View {
    private EPassportDropDown areaCodeDropDown;
    private InputClearText phoneInput;
    private InputClearText smsCodeInput;
    private CountdownButton sendCodeButton;
    private TextView phoneInactiveView;
    private Button commitButton;
    private PhonePresenter presenter;
    /**
     * Used only to build the tracking ids; the default of 1 applies when no "launch_type" argument
     * is present.
     */
    private int launchType = 1;
    private HostCallback callback;
    /**
     * Holds the numeric code sent to the presenter as a string; for example 86 is passed as "86".
     */
    private int areaCode;

    public static VerifySmsForPhoneFragment newInstance(int type) {
        VerifySmsForPhoneFragment fragment = new VerifySmsForPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostCallback) {
            callback = (HostCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchType = getArguments().getInt("launch_type", 1);
        }
        // Created in onCreate, so it already exists when the listeners set up in onViewCreated
        // call it.
        presenter = new PhonePresenter(this);
        AnalyticsTracker.trackPageCreate(ForgotTracking.getCid(launchType, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.epassport_fragment_verfiy_sms, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setupListeners uses the fields that bindViews assigns
        // and would hit null views otherwise.
        bindViews(view);
        setupListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageStart(ForgotTracking.getCid(launchType, 0),ForgotTracking.getPageInfo(launchType, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackPageStop(ForgotTracking.getCid(launchType, 0),ForgotTracking.getPageInfo(launchType, 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void setupListeners() {
        areaCodeDropDown.setData(Constants.AREA_CODES);
        // The default label and areaCode = 86 are set together; changing one without the other
        // would show one area code while sending another.
        areaCodeDropDown.setText(getString(ResourceIds.StringRes.epassport_phone_inter_code_default));
        areaCode = 86;
        areaCodeDropDown.setOnClickListener(this::toggleAreaCodeDropDown);
        areaCodeDropDown.setOnItemClickListener(this::onAreaCodeSelected);
        sendCodeButton.setOnClickListener(this::submitPhoneForCode);
        phoneInactiveView.setOnClickListener(this::openHelpPage);
        commitButton.setOnClickListener(this::submitPhoneAndCode);
    }

    private void toggleAreaCodeDropDown(View v) {
        // A click while the view is selected only clears the selection; the dropdown opens only
        // from the unselected state.
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            areaCodeDropDown.showDropDown();
        }
    }

    private void onAreaCodeSelected(Object item) {
        // Items that are not DropDownItem are ignored, so both the label and areaCode keep their
        // previous values.
        if (item instanceof DropDownItem) {
            DropDownItem dropDownItem = (DropDownItem) item;
            areaCodeDropDown.setText(dropDownItem.getLabel());
            areaCode = dropDownItem.getCode();
        }
    }


    private void submitPhoneForCode(View view) {
        String phone = phoneInput.getText().toString();
        // Checks run in order, empty and then format, and the first one that fails shows a toast
        // and stops before anything is saved or sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(),StringUtils.getText("ep_sdk_input_phone_number_v2",getString(ResourceIds.StringRes.epassport_login_phone_hint)));
            return;
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastUtils.show(getContext(),StringUtils.getText("ep_sdk_input_correct_phone_number",ResourceUtils.getString(ResourceIds.StringRes.epassport_validate_phone_input_effective)));
            return;
        }
        // The phone is saved to the host activity before the send request, so it is stored even if
        // sending fails.
        EPassportFindPasswordActivity.savePhone(getActivity(), phone);
        presenter.sendSmsCode(String.valueOf(areaCode), phone);
    }

    // 打开帮助
    private void openHelpPage(View v) {
        // Passes getHostActivity, which here is simply getActivity.
        CustomerFindManagerLauncher.startCustomerFindManager(getHostActivity());
        AnalyticsTracker.trackClick("40629587","c_zcfttpbk","b_eco_9tffu3pf_mc");
    }

    private void submitPhoneAndCode(View view) {
        // 提交回调验证码
        String smsCode = smsCodeInput.getText().toString();
        String phone = phoneInput.getText().toString();
        // The phone is checked again because its field can change after a code was sent. The order
        // is phone empty, phone format, then code empty, and only the first failure is reported.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(),StringUtils.getText("ep_sdk_input_phone_number_v2",getString(ResourceIds.StringRes.epassport_login_phone_hint)));
            return;
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastUtils.show(getContext(),StringUtils.getText("ep_sdk_input_correct_phone_number",ResourceUtils.getString(ResourceIds.StringRes.epassport_validate_phone_input_effective)));
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(getContext(),StringUtils.getText("ep_sdk_please_enter_verification_code",getString(ResourceIds.StringRes.epassport_dialog_captcha_is_null)));
            return;
        }
        // The code is saved before verification, so it stays stored whether or not verification
        // succeeds.
        EPassportFindPasswordActivity.saveSmsCode(getActivity(), smsCode);
        presenter.verifySmsCode(String.valueOf(areaCode), phone, smsCode);
    }

    private void bindViews(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.mobile_area_code)).setText(StringUtils.getText("ep_sdk_area_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_pw_mark_text)));
        ((TextView) view.findViewById(ResourceIds.IdRes.tv_mobile)).setText(StringUtils.getText("ep_sdk_phone_number",ResourceUtils.getString(ResourceIds.StringRes.epassport_phone_bind_phone)));
        ((TextView) view.findViewById(ResourceIds.IdRes.tv_mobile_verfiy_code)).setText(StringUtils.getText("ep_sdk_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_captcha_number)));
        phoneInput = view.findViewById(ResourceIds.IdRes.phone_number_ict);
        phoneInput.setHint(StringUtils.getText("ep_sdk_input_phone_number_v2",ResourceUtils.getString(ResourceIds.StringRes.epassport_phone_number)));
        sendCodeButton = view.findViewById(ResourceIds.IdRes.send_verify_code_btn);
        sendCodeButton.setText(StringUtils.getText("ep_sdk_get_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_retrieve_code)));
        smsCodeInput = view.findViewById(ResourceIds.IdRes.sms_code_ict);
        smsCodeInput.setHint(StringUtils.getText("ep_sdk_please_enter_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_sms_captcha)));
        phoneInactiveView = view.findViewById(ResourceIds.IdRes.btn_phone_inactive_first);
        phoneInactiveView.setText(StringUtils.getText("ep_sdk_phone_number_disabled_v2",ResourceUtils.getString(ResourceIds.StringRes.whether_phone_out_of_service)));
        commitButton = view.findViewById(ResourceIds.IdRes.commit_btn);
        commitButton.setText(StringUtils.getText("ep_sdk_next_step",ResourceUtils.getString(ResourceIds.StringRes.epassport_next_step)));
        areaCodeDropDown = view.findViewById(ResourceIds.IdRes.inter_code_tv);
        // Unlike the account-based step, the countdown is not started when the view is built; it
        // starts only through startCountdown.
        sendCodeButton.setCompletionListener(this::resetCountdown);
        phoneInactiveView.setVisibility(ThemeColors.isPhoneInactiveEnabled() ? View.VISIBLE : View.GONE);
        commitButton.setBackgroundResource(ThemeColors.getButtonBackground());
        // The commit button's state is linked to both inputs, while the click handler still
        // validates them itself.
        StateRx.create().watch(phoneInput).watch(smsCodeInput).bindTarget(commitButton);
    }

    private void resetCountdown() {
        sendCodeButton.reset();
    }

    @Override
    public void showSendError(Throwable error) {
        // While the activity is blocked, send errors are dropped and no message is shown.
        if (!BlackListManager.isBlocked(getActivity())) {
            handleError(error);
        }
    }

    @Override
    public void startCountdown() {
        // sendCodeButton is null until bindViews runs, so a call before the view exists is
        // ignored.
        if (sendCodeButton != null) {
            sendCodeButton.start();
        }
    }

    @Override
    public void onAccountInfoReceived(AccInfo info) {
        if (!BlackListManager.isBlocked(getActivity())) {
            // A null info, a null list or an empty list returns silently, so the step does not
            // advance and no message is shown.
            if (info == null || info.getList() == null || info.getList().size() == 0) {
                return;
            }
            // The account info is saved before onStepComplete, so it is already stored when the
            // host moves on; without a HostCallback it is saved but the step does not advance.
            EPassportFindPasswordActivity.saveAccInfo(getActivity(), info);
            if (callback != null) {
                callback.onStepComplete();
            }
        }
    }

    @Override
    public void showCommitError(Throwable error) {
        // Commit errors are dropped in the same way while the activity is blocked.
        if (!BlackListManager.isBlocked(getActivity())) {
            handleError(error);
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }
}
