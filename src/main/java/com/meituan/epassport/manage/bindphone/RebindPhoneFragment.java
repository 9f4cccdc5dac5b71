/*
 * Runs a two-step screen that changes an account's bound phone: first the user proves ownership of
 * the current number with an SMS code, then enters a new number and its SMS code to bind it. The
 * fragment is the view for BindPhonePresenter: button taps call presenter methods, and the
 * presenter answers through the BindPhoneView callbacks, such as onVerifySuccess, onBindSuccess,
 * the countdown starters and the error handlers. The shared field stepIndex decides which
 * presenter call the single bottom button makes and which fields enable it; showCompleteStep
 * advances it and flips the page. The old number and its country code come from the host
 * activity's intent, while the new number's code comes from a dropdown. Account and phone lookup
 * callbacks are passed on unchanged to a FindByAccountPresenter.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.constants.Constants;
import com.meituan.epassport.base.constants.InterCodeConstants;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.track.AnalyticsTracker;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.BlackListManager;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.TipsDialog;
import com.meituan.epassport.manage.customer.CustomerWorkType;
import com.meituan.epassport.manage.customer.find.byaccount.FindByAccountPresenter;
import com.meituan.epassport.manage.customer.find.byaccount.FindByAccountPresenterImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.plugins.PluginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The one bottom button serves both steps, so what it does depends on stepIndex at the moment of
 * the click rather than on which page is visible.
 */
public class RebindPhoneFragment extends BaseFragment implements BindPhoneView {

    private EPassportFormEditText oldPhoneInput;
    private EPassportFormEditText oldSmsCodeInput;
    private CountdownButton oldSmsCountdown;

    private SimpleActionBar actionBar;

    private EPassportFormEditText newPhoneInput;
    private EPassportFormEditText newSmsCodeInput;
    private Button bindButton;
    private CountdownButton newSmsCountdown;
    private ViewFlipper flipper;

    /**
     * Country code for the new phone only. It starts at 86 in initCountryCode and changes when a
     * dropdown item is picked. The old phone uses getInterCode() from the intent instead.
     */
    private int interCode;
    private EPassportDropDown countryCodeDropDown;
    private BindPhonePresenter presenter;
    private FindByAccountPresenter findPresenter;
    private StepView stepView;

    /**
     * Read once the view is created and sent as the "accountId" custom parameter with every
     * analytics event on this screen.
     */
    private int accountId;

    public static RebindPhoneFragment newInstance() {
        return new RebindPhoneFragment();
    }

    // 0: verify the original phone, 1: bind the new phone
    private int stepIndex = 0;

    /**
     * Both presenters are built here, before onCreateView, because bindViews adds Rx subscriptions
     * to presenter.getSubscriptions() and would fail on a null presenter. findPresenter shares the
     * same BindPhonePresenter and uses the child fragment manager for its own UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BindPhonePresenter(this);
        findPresenter = new FindByAccountPresenterImpl(this, presenter, CustomerWorkType.REBIND, getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes.epassport_fragment_rebind_phone, container, false);
        bindViews(view);
        // Taken from the SDK's current account. It is assumed to exist whenever this screen is
        // shown.
        accountId =  EPassportSdkManager.getAccount().getBizAcctId();
        return view;
    }

    /**
     * Order matters: every field is assigned before the init helpers, which return early on null
     * inputs. bindRxEvents runs last because onNewPhoneChanged uses newSmsCountdown and the
     * combined validation reads all four inputs.
     */
    private void bindViews(View view) {
        oldPhoneInput = view.findViewById(ResourceIds.IdRes.oldPhoneEt);
        // The old number is display-only, so the user can't edit the phone the old-phone code is
        // sent to.
        oldPhoneInput.getEditText().setFocusable(false);
        oldPhoneInput.setLabelViewText(StringUtils.localized("ep_sdk_phone_number","手机号"));
        oldSmsCodeInput = view.findViewById(ResourceIds.IdRes.oldSmsCodeEt);
        oldSmsCodeInput.setLabelViewText(StringUtils.localized("ep_sdk_verification_code","验证码"));
        oldSmsCodeInput.setContentViewHint(StringUtils.localized("ep_sdk_input_sms_verification_code","输入短信验证码"));

        actionBar = view.findViewById(ResourceIds.IdRes.action_bar);
        actionBar.setTitle(StringUtils.localized("ep_sdk_bind_phone_number",ResourceUtils.getString(ResourceIds.StringRes.epassport_bind_phone)));

        newPhoneInput = view.findViewById(ResourceIds.IdRes.phoneEt);
        newPhoneInput.setLabelViewText(StringUtils.localized("ep_sdk_phone_number","手机号"));
        newPhoneInput.setContentViewHint(StringUtils.localized("ep_sdk_input_phone_number","输入手机号"));
        newSmsCodeInput = view.findViewById(ResourceIds.IdRes.smsCodeEt);
        newSmsCodeInput.setLabelViewText(StringUtils.localized("ep_sdk_verification_code","验证码"));
        newSmsCodeInput.setContentViewHint(StringUtils.localized("ep_sdk_input_sms_verification_code","输入短信验证码"));
        bindButton = view.findViewById(ResourceIds.IdRes.bindBut);
        bindButton.setText(StringUtils.localized("ep_sdk_next_step",ResourceUtils.getString(ResourceIds.StringRes.epassport_next_step)));
        bindButton.setBackgroundResource(ThemeColors.current.getButtonBackground());

        stepView = view.findViewById(ResourceIds.IdRes.step_header);
        // Two fixed steps. getTitle returns null for any position past the titles array instead of
        // throwing.
        stepView.setAdapter(new StepView.StepAdapter() {
            String[] titles = new String[]{
                    StringUtils.localized("ep_sdk_verify_original_phone_number",ResourceUtils.getString(ResourceIds.StringRes.epassport_check_previous_phone)),
                    StringUtils.localized("ep_sdk_bind_new_phone_number",ResourceUtils.getString(ResourceIds.StringRes.epassport_bind_new_phone))
            };

            @Override
            public String getTitle(int position) {
                if (position < titles.length) {
                    return titles[position];
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // stepIndex is 0 here, so the header first highlights the verify-original-phone step.
        stepView.setStepPosition(stepIndex);
        flipper = view.findViewById(ResourceIds.IdRes.mFlipper);

        // This local shadows the interCode field on purpose: the displayed old number uses the
        // intent's code. For example, inter_code 852 and phone_num "51234567" show "+852
        // 51234567".
        int interCode = getInterCode();
        String phoneNum = getPhoneNum();
        oldPhoneInput.setText("+" + interCode + " " + phoneNum);

        initOldSmsButton();
        initNewSmsButton();

        initCountryCode();
        bindRxEvents();

        TextView phoneInactive = view.findViewById(ResourceIds.IdRes.btn_phone_inactive);
        // Whether the "phone out of service" entry appears is decided by the current theme, not by
        // the account.
        phoneInactive.setVisibility(ThemeColors.current.isPhoneInactiveEnabled() ? View.VISIBLE : View.GONE);
        phoneInactive.setText(StringUtils.localized("ep_sdk_phone_number_disabled_v2", ResourceUtils.getString(ResourceIds.StringRes.whether_phone_out_of_service)));
        phoneInactive.setOnClickListener(this::onPhoneInactiveClicked);
    }


    /**
     * Hands off to the presenter with a null argument and records a click event with the account
     * id.
     */
    private void onPhoneInactiveClicked(View v) {
        presenter.handlePhoneInactive(null);

        Map<String, Object> labParams = new HashMap<>();
        Map<String, Object> customLabParams = new HashMap<>();
        customLabParams.put("accountId", accountId);
        labParams.put("custom", customLabParams);
        AnalyticsTracker.trackClick("42229329", "c_merchant_hdslfe9k", "b_merchant_ldjrloo2_mc", labParams);
    }

    /**
     * Without the SMS code input there is nowhere to attach the button, so oldSmsCountdown stays
     * null. resetOldSmsCountdown checks for that.
     */
    private void initOldSmsButton() {
        if (oldSmsCodeInput == null) {
            return;
        }
        oldSmsCountdown = new CountdownButton(getContext());
        // Fixed width of 110dp, presumably so the button doesn't change size while its text
        // changes during the countdown.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(getContext(), 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        oldSmsCountdown.setLayoutParams(lp);
        oldSmsCountdown.setTextColor(ThemeColors.current.getPrimaryColor());
        oldSmsCountdown.setTextSize(14);
        oldSmsCountdown.setBackgroundColor(ContextCompat.getColor(getContext(), ResourceIds.ColorRes.epassport_color_transparent));
        oldSmsCountdown.setText(StringUtils.localized("ep_sdk_get_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_retrieve_code)));
        oldSmsCountdown.setNeedThemeColor(true);
        // throttleFirst passes the first tap and drops any others within one second, so a double
        // tap sends one SMS request. The subscription lives in the presenter's subscription
        // container.
        presenter.getSubscriptions().add(RxView.clicks(oldSmsCountdown)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(this::onOldSmsClicked));
        // When the countdown ends, the button is reset so the user can request another code.
        oldSmsCountdown.setCompletionListener(this::onOldSmsCountdownFinished);
        oldSmsCodeInput.addRightView(oldSmsCountdown);
    }

    /**
     * Sends the code to the number and country code from the intent, not to the text shown in
     * oldPhoneInput.
     */
    private void onOldSmsClicked(Void v) {
        presenter.sendOldSmsCode(getInterCode(), getPhoneNum());
    }

    private void onOldSmsCountdownFinished() {
        oldSmsCountdown.reset();
    }

    private void initNewSmsButton() {
        if (newSmsCodeInput == null) {
            return;
        }
        newSmsCountdown = new CountdownButton(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(getContext(), 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        newSmsCountdown.setLayoutParams(lp);
        newSmsCountdown.setTextColor(ThemeColors.current.getPrimaryColor());
        newSmsCountdown.setTextSize(14);
        newSmsCountdown.setBackgroundColor(ContextCompat.getColor(getContext(), ResourceIds.ColorRes.epassport_color_transparent));
        newSmsCountdown.setText(StringUtils.localized("ep_sdk_get_verification_code",ResourceUtils.getString(ResourceIds.StringRes.epassport_retrieve_code)));
        newSmsCountdown.setNeedThemeColor(true);
        presenter.getSubscriptions().add(RxView.clicks(newSmsCountdown)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(this::onNewSmsClicked));
        newSmsCountdown.setCompletionListener(this::onNewSmsCountdownFinished);
        newSmsCodeInput.addRightView(newSmsCountdown);
    }

    /**
     * Uses the dropdown-chosen interCode field together with the trimmed new phone text.
     */
    private void onNewSmsClicked(Void v) {
        presenter.sendNewSmsCode(interCode, getNewPhone());
    }

    private void onNewSmsCountdownFinished() {
        newSmsCountdown.reset();
    }

    /**
     * interCode is set to 86 before the dropdown is built. If DropDownFactory returns null, no
     * selector is attached and 86 stays in effect.
     */
    private void initCountryCode() {
        if (newPhoneInput == null) {
            return;
        }
        interCode = 86;
        countryCodeDropDown = DropDownFactory.create(getActivity(), Constants.INTER_CODES,
                getString(ResourceIds.StringRes.epassport_phone_inter_code_default), this::onCountryCodeSelected);
        if (countryCodeDropDown != null) {
            newPhoneInput.addLeftView(countryCodeDropDown);
        }
    }

    /**
     * Only DropDownItem values are handled. Any other selection object leaves both the label and
     * interCode unchanged.
     */
    private void onCountryCodeSelected(Object o) {
        if (o instanceof DropDownItem) {
            DropDownItem item = (DropDownItem) o;
            countryCodeDropDown.setText(item.getLabel());
            this.interCode = item.getCode();
        }
    }

    private void bindRxEvents() {

        actionBar.showBackButton();

        // The new-phone SMS button is enabled only while PhoneValidator accepts the current text,
        // so no code can be requested for an invalid number.
        presenter.getSubscriptions().add(RxTextView.textChanges(newPhoneInput.getEditText())
                .subscribe(this::onNewPhoneChanged));

        presenter.getSubscriptions().add(RxView.clicks(bindButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindClicked));

        // combineLatest emits only after all four fields have emitted, and RxBinding's textChanges
        // emits the current text when subscribed, so the button state is set right away. Each
        // later keystroke in any field re-runs validateInputs.
        presenter.getSubscriptions().add(Observable.combineLatest(
                RxTextView.textChanges(oldPhoneInput.getEditText()),
                RxTextView.textChanges(oldSmsCodeInput.getEditText()),
                RxTextView.textChanges(newPhoneInput.getEditText()),
                RxTextView.textChanges(newSmsCodeInput.getEditText()),
                this::validateInputs)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setBindButtonEnabled));
    }

    private void onNewPhoneChanged(CharSequence text) {
        newSmsCountdown.setEnabled(PhoneValidator.isValid(text.toString()));
    }

    /**
     * For step 0, verifies the old phone with the intent's number and the typed code. For step 1,
     * binds the new phone with the trimmed inputs and a trailing 0. Each step logs its own click
     * event id, and any other stepIndex value does nothing.
     */
    private void onBindClicked(Void v) {
        if (stepIndex == 0) {
            presenter.verifyOldPhone(getInterCode(), getPhoneNum(), getOldSmsCode());
            Map<String, Object> labParams = new HashMap<>();
            Map<String, Object> customLabParams = new HashMap<>();
            customLabParams.put("accountId", accountId);
            labParams.put("custom", customLabParams);
            AnalyticsTracker.trackClick("42229329", "c_merchant_hdslfe9k", "b_merchant_b8uf4ep3_mc", labParams);
        } else if (stepIndex == 1) {
            presenter.bindNewPhone(interCode, getNewPhone(), getNewSmsCode(), 0);
            Map<String, Object> labParams = new HashMap<>();
            Map<String, Object> customLabParams = new HashMap<>();
            customLabParams.put("accountId", accountId);
            labParams.put("custom", customLabParams);
            AnalyticsTracker.trackClick("42229329", "c_merchant_hdslfe9k", "b_merchant_wzgjb6dk_mc", labParams);
        }
    }

    /**
     * Checks only the fields of the current step, reading stepIndex when the event arrives. For
     * example, in step 1 a filled new phone with an empty new code returns false, whatever the old
     * fields hold.
     */
    private Boolean validateInputs(CharSequence oldPhone,
                                   CharSequence oldSmsCode,
                                   CharSequence newPhone,
                                   CharSequence newSmsCode) {
        if (stepIndex == 0) {
            return ResourceUtils.allNotEmpty(oldPhone, oldSmsCode);
        } else {
            return ResourceUtils.allNotEmpty(newPhone, newSmsCode);
        }
    }

    /**
     * Also called by the presenter through enableBindButton and disableBindButton, so a later text
     * change can override the presenter's setting.
     */
    private void setBindButtonEnabled(Boolean e) {
        bindButton.setEnabled(e);
    }

    /**
     * Despite its name, this starts the old-phone countdown. The null check covers the case where
     * the button was never created.
     */
    @Override
    public void resetOldSmsCountdown() {
        if (oldSmsCountdown != null) {
            oldSmsCountdown.start();
        }
    }

    /**
     * Nothing is shown if BlackListManager reports the activity unavailable, or if a plugin
     * returns true to say it handled the error. Otherwise an ApiException shows its display
     * message, and any other error shows its raw message only when that message is non-null.
     */
    @Override
    public void onOldSmsError(Throwable e) {
        if (!BlackListManager.isUnavailable(getActivity()) && !PluginManager.getInstance().onOldSmsError(getHostActivity(), e)) {
            if (!(e instanceof ApiException) && e.getMessage() != null) {
                showToast(e.getMessage());
            }
            if (e instanceof ApiException) {
                showToast(((ApiException) e).getDisplayMessage());
            }
        }

    }

    @Override
    public void resetNewSmsCountdown() {
        if (newSmsCountdown != null) {
            newSmsCountdown.start();
        }
    }

    /**
     * Unlike onOldSmsError, only an ApiException produces a toast. Any other error that no plugin
     * handles is silently ignored here.
     */
    @Override
    public void onNewSmsError(Throwable e) {
        if (!BlackListManager.isUnavailable(getActivity()) && !PluginManager.getInstance().onNewSmsError(getHostActivity(), e)) {
            if (e instanceof ApiException) {
                showToast(((ApiException)e).getDisplayMessage());
            }
        }
    }

    /**
     * The pre-increment moves stepIndex from 0 to 1 before the header is updated, so the header
     * and onBindClicked both switch to the bind step. The button is disabled here because the
     * combined validator only re-checks when a field changes.
     */
    private void showCompleteStep() {
        stepView.setStepPosition(++stepIndex);
        flipper.showNext();
        bindButton.setText(StringUtils.localized("ep_sdk_complete",ResourceUtils.getString(ResourceIds.StringRes.epassport_complete)));
        bindButton.setEnabled(false);
    }

    /**
     * Called by the presenter after the old phone is verified. It moves the user to the new-phone
     * page.
     */
    @Override
    public void onVerifySuccess() {
        ToastUtils.show(getHostActivity(), StringUtils.localized("ep_sdk_phone_number_verification_successful",ResourceUtils.getString(ResourceIds.StringRes.epassport_mobile_verify_success)));
        showCompleteStep();
    }

    /**
     * Same guard as the other error callbacks: a blacklist check, then the plugin, then a toast
     * only for an ApiException.
     */
    @Override
    public void onBindPhoneError(Throwable e) {
        if (!BlackListManager.isUnavailable(getActivity()) && !PluginManager.getInstance().onBindPhoneError(getHostActivity(), e)) {
            if (e instanceof ApiException) {
                showToast(((ApiException) e).getDisplayMessage());
            }
        }
    }

    /**
     * On confirm, adds "forcebind"="1" to the caller's params map itself and sends that map to
     * presenter.forceBind. Cancel just closes the dialog without a request.
     */
    @Override
    public void showForceBindDialog(final Map<String, String> params, String message) {
        BindPhoneDialog dialog = new BindPhoneDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", message);
        dialog.setArguments(bundle);
        dialog.setListener(new BindPhoneDialog.ActionListener() {
            @Override
            public void onBindCurrentAccount() {
                params.put("forcebind", String.valueOf(1));
                presenter.forceBind(params);
            }

            @Override
            public void onCancel() {

            }
        });
        // Shown with the fragment's own fragment manager under the tag "dialog".
        dialog.showDialog(getFragmentManager(), "dialog");
    }

    /**
     * A plugin returning true takes over the success handling. Otherwise the screen shows a
     * success toast and closes the host activity.
     */
    @Override
    public void onBindSuccess(String identifier, String extra) {
        if (!BlackListManager.isUnavailable(getActivity()) && !PluginManager.getInstance().onBindSuccess(getHostActivity(), identifier, extra)) {
            ToastUtils.show(getHostActivity(), StringUtils.localized("ep_sdk_bind_success",ResourceUtils.getString(ResourceIds.StringRes.epassport_bind_success)));
            getHostActivity().finish();
        }
    }

    @Override
    public void onVerifyError(Throwable e) {
        if (!BlackListManager.isUnavailable(getActivity()) && !PluginManager.getInstance().onVerifyError(getHostActivity(), e)) {
            if (e instanceof ApiException) {
                showToast(((ApiException) e).getDisplayMessage());
            }
        }
    }

    /**
     * The throwable is not used: the dialog always shows the same title and text saying the change
     * request was submitted and awaits confirmation.
     */
    @Override
    public void showBindFailed(Throwable e) {
        TipsDialog.create(getHostActivity())
                .setTitle(StringUtils.localized("ep_sdk_bind_failed", ResourceUtils.getString(ResourceIds.StringRes.epassport_phone_bind_fail)))
                .setTips(StringUtils.localized("ep_sdk_change_request_submitted","您的变更申请已提交，我们已将相关信息发送至商家法人、签约人预留手机进行认证，待其完成确认后即可完成变更流程，请耐心等候！"))
                .setButton(StringUtils.localized("ep_sdk_i_know",ResourceUtils.getString(ResourceIds.StringRes.epassport_i_know)), this::onBindFailedDismiss)
                .show();
    }

    /**
     * Dismisses the dialog first, then finishes the activity, so the flow ends whichever way it
     * was reached.
     */
    private void onBindFailedDismiss(TipsDialog dialog) {
        dialog.dismiss();
        getActivity().finish();
    }

    /**
     * Exposed through BindPhoneView so the presenter and plugins get the activity for dialogs,
     * toasts and finishing.
     */
    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void enableBindButton() {
        setBindButtonEnabled(true);
    }

    @Override
    public void disableBindButton() {
        setBindButtonEnabled(false);
    }

    private int getInterCode() {
        // Falls back to InterCodeConstants.getDefaultInterCode() when the intent has no "inter_code" extra.
        return getHostActivity().getIntent().getIntExtra("inter_code", InterCodeConstants.getDefaultInterCode());
    }

    /**
     * Logs a page view on every start, including a return from the background, not just on first
     * creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        Map<String, Object> labParams = new HashMap<>();
        Map<String, Object> customLabParams = new HashMap<>();
        customLabParams.put("accountId", accountId);
        labParams.put("custom", customLabParams);
        AnalyticsTracker.trackPageView("42229329", "c_merchant_hdslfe9k", labParams);

    }

    /**
     * presenter.destroy() runs after the fragment's own teardown. The click and text subscriptions
     * were added to the presenter's container.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Read from the intent on each call instead of being cached, just like getInterCode.
     */
    private String getPhoneNum() {
        return getHostActivity().getIntent().getStringExtra("phone_num");
    }

    /**
     * Surrounding whitespace is trimmed so pasted spaces don't reach the bind request.
     */
    private String getNewPhone() {
        return newPhoneInput.getText().trim();
    }

    /**
     * Trimmed the same way as the other inputs before it is sent for verification.
     */
    private String getOldSmsCode() {
        return oldSmsCodeInput.getText().trim();
    }

    private String getNewSmsCode() {
        return newSmsCodeInput.getText().trim();
    }

    /**
     * All account-lookup callbacks below are forwarded unchanged to findPresenter, which handles
     * the REBIND customer work type.
     */
    @Override
    public void onAccountInfo(CustomerAccountInfo accountInfo) {
        findPresenter.onAccountInfo(accountInfo);
    }

    @Override
    public void onAccountInfoError(Throwable e) {
        findPresenter.onAccountInfoError(e);
    }

    @Override
    public void onPhoneFound(String phone) {
        findPresenter.onPhoneFound(phone);
    }

    @Override
    public void onPhoneFindError(Throwable e) {
        findPresenter.onPhoneFindError(e);
    }

    @Override
    public void onPhoneMessage(String message) {
        findPresenter.onPhoneMessage(message);
    }

    @Override
    public void onPhoneFindComplete() {
        findPresenter.onPhoneFindComplete();
    }
}
