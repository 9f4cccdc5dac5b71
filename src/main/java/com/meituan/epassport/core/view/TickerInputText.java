/*
 * Compound view that pairs a phone-number input with a CountdownButton for requesting a code.
 * Every edit re-checks the number with PhoneValidator: an empty or invalid number disables the
 * button, and a valid one enables it only when no countdown is running. When a countdown ends, the
 * completion listener runs the same check. Button clicks go to the listener set with
 * setOnButtonClickListener.
 */
package com.meituan.epassport.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.epassport.R;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.PhoneValidator;

public class TickerInputText extends LinearLayout {

    private InputClearText phoneInput;
    private CountdownButton codeButton;

    private ClickListener buttonClickListener;
    private LinearLayout rootView;

    public TickerInputText(Context context) {
        super(context);
        initViews();
    }

    public TickerInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TickerInputText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TickerInputText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout and returns this view. The casts below
        // assume the layout holds button_getCode and phone_number of these types.
        rootView = (LinearLayout) inflate(getContext(), getLayoutId(), TickerInputText.this);
        codeButton = (CountdownButton) rootView.findViewById(R.id.button_getCode);
        phoneInput = (InputClearText) rootView.findViewById(R.id.phone_number);
        phoneInput.setAfterTextChangedListener(editable -> onPhoneTextChanged(editable));
        codeButton.setCompletionListener(this::checkPhoneAndEnable);

        codeButton.setOnClickListener(this::onCodeButtonClicked);
    }

    private void onPhoneTextChanged(Editable s) {
        // An invalid number disables the button even during a countdown; re-enabling always goes
        // through enableCodeButton.
        if (TextUtils.isEmpty(s.toString()) || !PhoneValidator.isValid(s.toString())) {
            codeButton.setEnabled(false);
        } else {
            enableCodeButton();
        }
    }

    /**
     * Runs when a countdown ends; for an empty or invalid number it does nothing, so the button
     * stays disabled from the countdown.
     */
    final void checkPhoneAndEnable() {
        if (!TextUtils.isEmpty(phoneInput.getText().toString())
                && PhoneValidator.isValid(phoneInput.getText().toString())) {
            enableCodeButton();
        }
    }

    private void onCodeButtonClicked(View v) {
        // Clicks made before a listener is set are dropped.
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    public String getText() {
        // String.valueOf yields "null" for a null text instead of throwing.
        return String.valueOf(phoneInput.getText());
    }

    public void setOnButtonClickListener(ClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void enableCodeButton() {
        codeButton.enableIfCountdownFinished();
    }

    public void startCountdown() {
        codeButton.startCountdown();
    }

    /**
     * A subclass may supply another layout, which must keep both ids looked up in initViews.
     */
    protected int getLayoutId() {
        return R.layout.ticker_input_text;
    }

    public interface ClickListener {
        /**
         * 动作监听
         */
        void onClick(View view);
    }
}
