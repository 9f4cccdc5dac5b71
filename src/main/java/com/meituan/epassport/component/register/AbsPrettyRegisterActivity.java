/*
 * Base screen for phone registration: the user picks a country code from a popup list, requests an
 * SMS code, then submits phone, code and password to a SignUpContract.Presenter. The presenter
 * answers through countdownMsgCode, signUpSuccess, signUpFailure and handleThrowable, and results
 * reach the abstract onSuccess and onFailure that subclasses implement, as do clicks on the two
 * links in the protocol hint. onCreate must find the views before creating the presenter and
 * binding listeners, since both use them. A keyboard listener hides the title texts while the soft
 * keyboard is up.
 */
package com.meituan.epassport.component.register;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.KeyboardHelper;
import com.meituan.epassport.base.AppComponents;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.constants.InterCodes;
import com.meituan.epassport.core.utils.InputLimiter;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.core.view.PrettyPasswordInputText;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenter;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.widgets.popup.PopupItems;
import com.meituan.epassport.widgets.popup.PopupListWindow;

import java.util.Arrays;
import java.util.List;

public abstract class AbsPrettyRegisterActivity extends BaseActivity implements
        KeyboardHelper.KeyboardVisibilityListener, SignUpContract.View {

    private ImageView imageBack;

    private TextView registerText;

    private TextView registerHint;

    private TextView countryCode;

    private Button registerButton;

    private EditText phoneNumber;

    private EditText smsCode;

    private PrettyPasswordInputText password;

    private CountdownButton countdownButton;

    private ImageView imageArrow;

    private ViewGroup registerParent;

    private ViewGroup registerCountryGroup;

    private PopupListWindow popupListWindowManager;

    private TextView protocolHint;

    /**
     * Set once in onCreate from createPresenter, which subclasses may override.
     */
    private SignUpContract.Presenter signUpPresenter;

    protected abstract void onSuccess(User user);

    protected abstract void onFailure(Throwable error);

    protected abstract void onPolicyClick();

    protected abstract void onPrivacyClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // The presenter is created after initView and before initViewAction, whose click handlers
        // call it.
        signUpPresenter = createPresenter();

        initViewAction();
        initKeyboardAction();
    }

    private void initView() {
        // The window feature is requested before setContentView, because Android rejects window
        // features once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pretty_activity_signup);

        registerText = (TextView) findViewById(R.id.register_text_hint);

        registerHint = (TextView) findViewById(R.id.register_small_text_hint);

        smsCode = (EditText) findViewById(R.id.sms_code);

        password = (PrettyPasswordInputText) findViewById(R.id.password);

        phoneNumber = (EditText) findViewById(R.id.register_phone_input);

        countdownButton = (CountdownButton) findViewById(R.id.button_getCode);

        imageBack = (ImageView) findViewById(R.id.register_toolbar_back);

        countryCode = (TextView) findViewById(R.id.register_country_code);

        registerButton = (Button) findViewById(R.id.account_controller_btn);

        imageArrow = (ImageView) findViewById(R.id.register_arrow);

        registerParent = (ViewGroup) findViewById(R.id.register_phone);

        registerCountryGroup = (ViewGroup) findViewById(R.id.register_vg_country);

        protocolHint = (TextView) findViewById(R.id.protocol_confirm);

        // Only a positive resource id replaces the layout's back icon; 0 keeps the default.
        int backIcon = ThemeConfig.getBackIcon();
        if (backIcon > 0) {
            imageBack.setImageResource(backIcon);
        }

        initPopupWindow();
        initProtocolHint();

        // Here the password is always capped at 16 characters.
        InputLimiter.limitLength(password, 16);
    }

    private void initViewAction() {
        // When a countdown ends, the button re-enables itself so another code can be requested.
        countdownButton.setCompletionListener(
                () -> countdownButton.enableIfCountdownFinished());
        countdownButton.setOnClickListener(view -> {
            String phone = phoneNumber.getText().toString();
            // A code is sent only when DensityUtils.isPhoneNumberValid accepts the phone field;
            // the first character of the displayed country code is dropped before sending.
            if (phoneNumberEnabled()) {
                signUpPresenter.sendSmsCode(phone, countryCode.getText().toString().substring(1));
            }
        });

        registerButton.setOnClickListener(view -> {
            String phone = phoneNumber.getText().toString();
            String code = smsCode.getText().toString();
            String pwd = password.getText().toString();
            String country = countryCode.getText().toString();
            // isEmpty returns true only when all four fields have text, so sign-up runs only then;
            // the country text again loses its first character.
            if (isEmpty(phone, code, pwd, country)) {
                signUpPresenter.signUp(country.substring(1), phone, code, pwd);
            }
        });

        imageBack.setOnClickListener(view -> finish());

        // The country popup opens on tapping the country row; its callbacks update the arrow and
        // the code.
        registerCountryGroup.setOnClickListener(view -> popupListWindowManager.setShowing(true));
    }

    private void initProtocolHint() {
        String fullHint = getResources().getString(R.string.pretty_protocol_hint);
        SpannableStringBuilder build = new SpannableStringBuilder();
        build.append(fullHint);
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                onPolicyClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underline and shadow are removed so the link reads as coloured text only.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                onPrivacyClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The clickable ranges are fixed character offsets into the hint string: offsets 7 to 14
        // open the policy and 16 to 21 the privacy page. Changing the string text means moving
        // these offsets, and a string shorter than 22 characters makes setSpan throw.
        build.setSpan(clickableSpan1, 7, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        build.setSpan(clickableSpan2, 16, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Both ranges get the same theme colour; the transparent background span covers only the
        // first range.
        int color = ContextCompat.getColor(this, ThemeConfig.getProtocolColor());
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color);
        BackgroundColorSpan bgSpan = new BackgroundColorSpan(getResources().getColor(android.R.color.transparent));
        build.setSpan(bgSpan, 7, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        build.setSpan(colorSpan1, 7, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        build.setSpan(colorSpan2, 16, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        protocolHint.setText(build);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the press highlight.
        protocolHint.setMovementMethod(LinkMovementMethod.getInstance());
        protocolHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void initPopupWindow() {
        popupListWindowManager = new PopupListWindow(this);
        // Popup items are built from InterCodes.countryCodes.
        List<PopupItems.Item> list = PopupItems.build(
                Arrays.asList(InterCodes.countryCodes), false);
        popupListWindowManager.setCallback(new PopupListWindow.Callback() {
            @Override
            public void onWindowOpened() {
                imageArrow.setImageResource(R.drawable.biz_ic_arrow_up);
            }

            @Override
            public void onItemSelected(PopupItems.Item item) {
                // A null selection is ignored; otherwise the item value is converted to its
                // display code through toNumber.
                if (item != null) {
                    countryCode.setText(toNumber(item.getValue()));
                }
            }

            @Override
            public void onWindowClosed() {
                imageArrow.setImageResource(R.drawable.biz_ic_arrow_down);
            }
        });
        // The popup is anchored to the phone row and uses the poplist_item layout for each entry.
        popupListWindowManager.init(registerParent, list, R.layout.poplist_item);
    }

    private void initKeyboardAction() {
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        // The helper watches this activity and reports keyboard changes to onVisibilityChanged.
        keyboardHelper.attach(this);
        keyboardHelper.setVisibilityListener(this);
    }

    /**
     * Default presenter uses the shared repository and is injected before being returned.
     */
    protected SignUpContract.Presenter createPresenter() {
        SignUpPresenter p = new SignUpPresenter(this, AppComponents.provideRepository());
        InjectManager.getInstance(this).inject(p);
        return p;
    }

    @Override
    public void countdownMsgCode() {
        // Called by the presenter once an SMS code request goes out.
        countdownButton.startCountdown();
    }

    @Override
    public void showNextPager() {
        // no next page
    }

    @Override
    public void signUpSuccess(User user) {
        // The user is saved before onSuccess, so a subclass can read the stored user there.
        ActivityUtils.saveUser(this, user);
        onSuccess(user);
    }

    @Override
    public void signUpFailure(Throwable throwable) {
        onFailure(throwable);
    }

    private boolean phoneNumberEnabled() {
        return DensityUtils.isPhoneNumberValid(phoneNumber);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // While the keyboard is visible, both title texts are hidden to leave room for the form.
        registerHint.setVisibility(visible ? View.GONE : View.VISIBLE);
        registerText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns false at the first null or empty string and true otherwise, including when no
     * strings are passed.
     */
    private boolean isEmpty(String... strings) {
        for (String s : strings) {
            if (s == null || TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void handleThrowable(Throwable throwable) {
        // Presenter errors are handed to the shared ErrorHandler with this activity as context.
        ErrorHandler.handle(this, throwable);
    }

    private String toNumber(String countryName) {
        return InterCodes.toDisplayCode(countryName);
    }

}
