/*
 * Dialog fragment that asks for an SMS code. onCreate reads the login, part key and type,
 * background source and masked mobile from its arguments and creates an injected CaptchaPresenter.
 * Once the views exist, a simulated click on the captcha button requests the first code. A
 * successful send starts the button's countdown, and a finished countdown resets the button.
 * Commit hands the typed code to callback, while the fragment dismisses itself whenever no
 * callback is set.
 */
package com.meituan.epassport.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.password.model.PhoneResult;

import java.util.HashMap;
import java.util.Map;

public class SMSVerificationFragment extends SimpleDialogFragment {
    /**
     * Each field defaults to empty and is replaced from the arguments in onCreate, where a missing
     * key yields null.
     */
    String login = "";
    String partKey = "";
    String partType = "";
    String bgSource = "";
    String maskMobile = "";

    private CountdownButton captchaButton;

    private EditText captchaInput;
    private TextView phoneText;
    private Button commitButton;

    private CaptchaPresenter captchaPresenter;

    public SMSVerificationFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            login = arguments.getString("login");
            partKey = arguments.getString("partKey");
            partType = arguments.getString("partType");
            // The argument keys "mBgSource" and "maskmobile" differ from the field names.
            bgSource = arguments.getString("mBgSource");
            maskMobile = arguments.getString("maskmobile");
        }
        // The presenter is built and injected before any view exists, so it is ready when
        // setupViews triggers the first request.
        captchaPresenter = new CaptchaPresenter(this);
        InjectManager.getInstance(getActivity().getApplicationContext()).inject(captchaPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.v2_login_verify_sms, container, false);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        captchaButton = view.findViewById(R.id.captcha_btn);
        captchaInput = view.findViewById(R.id.captcha_edit);
        phoneText = view.findViewById(R.id.captcha_phone);
        commitButton = view.findViewById(R.id.commit_btn);
        DensityUtils.adjustButton(commitButton);
        // Assumes the root of the inflated layout found by sms_root is a ViewGroup.
        DensityUtils.adjustViewGroup((ViewGroup) view.findViewById(R.id.sms_root));
        setupViews();
    }

    private void setupViews() {
        // The hint line is filled only when a masked number was passed; it is placed into the
        // format string from biz_phone_captcha.
        if (!TextUtils.isEmpty(maskMobile)) {
            phoneText.setText(String.format(getString(R.string.biz_phone_captcha), maskMobile));
        }
        captchaButton.setCompletionListener(this::restartCountdown);
        commitButton.setOnClickListener(this::onCommitClick);
        captchaButton.setOnClickListener(this::requestSmsCode);
        // Fires requestSmsCode at once, so a code is sent as soon as the dialog opens.
        captchaButton.performClick();
    }

    @Override
    public void onPostSuccess(Object result) {
        onSmsSent((PhoneResult) result);
    }

    @Override
    public void onPostFailure(EpassportException error) {

    }

    @Override
    public int mode() {
        return 0;
    }

    /**
     * Runs when the countdown completes and hands the button back to its reset.
     */
    final void restartCountdown() {
        captchaButton.reset();
    }

    final void onCommitClick(View v) {
        // Empty input only shows a toast. Without a callback the dialog closes; otherwise callback
        // gets sms_verify "1" and sms_code set to the typed text.
        if (!TextUtils.isEmpty(captchaInput.getText())) {
            if (callback == null) {
                dismissAllowingStateLoss();
            } else {
                Map<String, String> result = new HashMap<>();
                result.put("sms_verify", "1");
                result.put("sms_code", captchaInput.getText().toString());
                callback.onChanged(result);
            }
        } else {
            ToastUtils.show(getContext(),"短信验证码不能为空");
        }

    }

    private void requestSmsCode(View v) {
        // The presenter is null after onDestroy, so late clicks do nothing.
        if (captchaPresenter != null) {
            captchaPresenter.sendSmsCode(login, partKey, partType, bgSource);
        }
    }

    /**
     * Reached through onPostSuccess; it only starts the countdown on the captcha button.
     */
    public void onSmsSent(PhoneResult result) {
        captchaButton.startCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // callback comes from SimpleDialogFragment. If none is set when the dialog resumes, it
        // closes.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        captchaPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the presenter, then drops it and the callback so neither is used after
        // destruction.
        captchaPresenter.onDestroy();
        captchaPresenter = null;
        callback = null;
    }
}
