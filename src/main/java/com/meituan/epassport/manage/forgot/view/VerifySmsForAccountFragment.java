/*
 * Runs the forgot-password step that verifies an SMS code sent to the phone bound to an account,
 * which is read from EPassportFindPasswordActivity. Once the view is built, it starts the
 * send-code countdown and asks the presenter for the bound phone number, which comes back through
 * showPhoneNumberHint. Submitting first saves the code into the host activity and then asks the
 * presenter to verify it. The presenter reports results through the AccountContract.View methods:
 * notifyHostFinished moves the host to its next step, and the account-retrieval callbacks are
 * handed to an AccountFinder built in onCreate.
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

import com.meituan.epassport.base.AppConfig;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.HostCallback;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.track.AnalyticsTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.WebNavigator;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.CustomerWorkType;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFinder;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFinderImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.forgot.ForgotTracking;
import com.meituan.epassport.manage.forgot.contract.AccountContract;
import com.meituan.epassport.manage.forgot.presenter.AccountPresenter;

import java.util.HashMap;

public class VerifySmsForAccountFragment extends BaseFragment implements AccountContract.View {
    /**
     * Stays 1 unless the "launch_type" argument is present; it is used only to compute the
     * tracking ids passed to AnalyticsTracker.
     */
    private int launchType = 1;
    /**
     * Remains null when the hosting context does not implement HostCallback; notifyHostFinished
     * then does nothing.
     */
    private HostCallback callback;
    private TextView hintText;
    private InputClearText smsCodeInput;
    private CountdownButton sendCodeButton;
    private Button commitButton;
    private TextView callServiceView;
    private AccountPresenter presenter;
    private AccountFinder accountFinder;

    /**
     * The type is kept in the arguments bundle rather than a field, so it is restored with the
     * fragment's arguments when Android recreates the fragment.
     */
    public static VerifySmsForAccountFragment newInstance(int type) {
        VerifySmsForAccountFragment fragment = new VerifySmsForAccountFragment();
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
        // The presenter must exist before the AccountFinderImpl below, which receives it, and
        // before onViewCreated calls requestPhoneNumber on it.
        presenter = new AccountPresenter(this);
        AnalyticsTracker.trackPageCreate(ForgotTracking.getCid(launchType, 1));
        // Uses the child fragment manager, so anything the finder shows through it is tied to this
        // fragment.
        accountFinder = new AccountFinderImpl(this, presenter, CustomerWorkType.FORGET_PASSWORD, getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.epassport_fragment_verify_sms_for_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hintText = view.findViewById(ResourceIds.IdRes.hint_tv);
        ((TextView) view.findViewById(ResourceIds.IdRes.tv_verfiy_code)).setText(StringUtils.getText("ep_sdk_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_captcha_number)));
        smsCodeInput = view.findViewById(ResourceIds.IdRes.sms_code_ict);
        smsCodeInput.setHint(StringUtils.getText("ep_sdk_please_enter_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_sms_captcha)));
        sendCodeButton = view.findViewById(ResourceIds.IdRes.send_verify_code_btn);
        sendCodeButton.setText(StringUtils.getText("ep_sdk_get_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_retrieve_code)));
        callServiceView = view.findViewById(ResourceIds.IdRes.call_service);
        callServiceView.setText(StringUtils.getText("ep_sdk_encountering_problems_call_business_service", "遇到问题?致电商服"));
        callServiceView.setTextColor(ThemeColors.getLinkColor());
        // The countdown is started here without this fragment calling sendSmsCode; the completion
        // listener set next resets the button when the countdown ends.
        sendCodeButton.start();
        sendCodeButton.setCompletionListener(() -> resetCountdownButton());
        sendCodeButton.setOnClickListener(this::requestSmsCode);
        callServiceView.setOnClickListener(this::openCustomerService);
        commitButton = view.findViewById(ResourceIds.IdRes.commit_btn);
        commitButton.setText(StringUtils.getText("ep_sdk_next_step",ResourceUtils.getString(ResourceIds.StringRes.epassport_next_step)));
        commitButton.setBackgroundResource(ThemeColors.getButtonBackground());
        commitButton.setOnClickListener(this::submitSmsCode);
        // The account comes from the host activity, not from this fragment's arguments. hintText
        // is already bound above, so the reply delivered through showPhoneNumberHint has a view to
        // write into.
        presenter.requestPhoneNumber(EPassportFindPasswordActivity.getAccount(getActivity()));
        TextView phoneInactive = view.findViewById(ResourceIds.IdRes.btn_phone_inactive);
        phoneInactive.setText(StringUtils.getText("ep_sdk_phone_number_disabled_v2",ResourceUtils.getString(ResourceIds.StringRes.whether_phone_out_of_service)));
        phoneInactive.setOnClickListener(this::onPhoneInactiveClick);
        // The phone-inactive entry is shown or hidden only by the theme flag; its click goes to
        // the presenter with the same account.
        phoneInactive.setVisibility(ThemeColors.isPhoneInactiveEnabled() ? View.VISIBLE : View.GONE);
        // Links the commit button's state to the SMS code input, so the button follows what is
        // typed there.
        StateRx.create().watch(smsCodeInput).bindTarget(commitButton);
    }

    private void resetCountdownButton() {
        sendCodeButton.reset();
    }

    /**
     * Re-sending uses the same account from the host activity; restarting the countdown happens
     * only when the presenter calls startCountdown.
     */
    private void requestSmsCode(View view) {
        presenter.sendSmsCode(EPassportFindPasswordActivity.getAccount(getActivity()));
    }

    // 打开客服
    private void openCustomerService(View v) {
        WebNavigator.open(getActivity(), AppConfig.INSTANCE.getConfig().getServiceUrl());
        AnalyticsTracker.trackClick("40629565","c_fas57u0t","b_eco_e5cdrrmb_mc");
    }

    private void submitSmsCode(View view) {
        // 提交回调验证码
        String smsCode = smsCodeInput.getText().toString();
        // An empty code only shows a toast and returns, so nothing is saved and the presenter is
        // not called.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(getContext(),StringUtils.getText("ep_sdk_please_enter_verification_code",getString(ResourceIds.StringRes.epassport_sms_captcha)));
            return;
        }
        // The code is stored in the host activity before verification is requested, so it stays
        // stored even when verification then fails.
        EPassportFindPasswordActivity.saveSmsCode(getActivity(), smsCode);
        presenter.verifySmsCode(EPassportFindPasswordActivity.getAccount(getActivity()), smsCode);
    }

    // 点击电话失效的时候触发
    private void onPhoneInactiveClick(View v) {
        presenter.handlePhoneInactive(EPassportFindPasswordActivity.getAccount(getActivity()));
    }

    @Override
    public void startCountdown() {
        sendCodeButton.start();
    }

    @Override
    public void showSendError(Throwable error) {
        handleError(error);
    }

    @Override
    public void showPhoneNumberHint(String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phone);
        // The "phoneNumber" key fills the placeholder of the remote text; if that text is not
        // used, the local string resource is formatted with the same phone.
        hintText.setText(StringUtils.getFormattedText("ep_sdk_to_ensure_the_security_of_your_account",params, getString(ResourceIds.StringRes.epassport_phone_captcha, phone)));
    }

    @Override
    public void showCommitError(Throwable error) {
        handleError(error);
    }

    @Override
    public void notifyHostFinished() {
        // Does nothing without a HostCallback, so the flow cannot advance from this step in that
        // case.
        if (callback != null) {
            callback.onStepComplete();
        }
    }

    @Override
    public void showVerifyError(Throwable error) {
        handleError(error);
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

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageStart(ForgotTracking.getCid(launchType, 1),ForgotTracking.getPageInfo(launchType, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackPageStop(ForgotTracking.getCid(launchType, 1),ForgotTracking.getPageInfo(launchType, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not complete before destruction.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    //<editor-fold desc="找回账号 对外开放接口">
    @Override
    public void handleAccountInfo(CustomerAccountInfo info) {
        // Each account-retrieval callback below is passed on unchanged to accountFinder, which was
        // given this fragment, the presenter and the child fragment manager in onCreate.
        accountFinder.handleAccountInfo(info);
    }

    @Override
    public void handleAccountError(Throwable error) {
        accountFinder.handleAccountError(error);
    }

    @Override
    public void handleAccountInput(String input) {
        accountFinder.handleAccountInput(input);
    }

    @Override
    public void handleAccountFailure(Throwable failure) {
        accountFinder.handleAccountFailure(failure);
    }

    @Override
    public void handleAccountCode(String code) {
        accountFinder.handleAccountCode(code);
    }

    @Override
    public void handleAccountReset() {
        accountFinder.handleAccountReset();
    }
    //</editor-fold>
}
