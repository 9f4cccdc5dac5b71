/*
 * Button that runs a countdown after a code is requested. startCountdown starts a CountdownTimer
 * whose ticks disable the button and show the remaining seconds. When the timer finishes, it calls
 * the completion listener and restores the original text. The text colour switches between the XML
 * disabled colour and the theme colour only when needThemeColor is set. Constructors that receive
 * attributes read them before init, because init and the callbacks use those fields. The timer
 * never re-enables the button itself; enableIfCountdownFinished or reset must do that.
 */
package com.meituan.epassport.core.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.meituan.epassport.R;
import com.meituan.epassport.core.view.extra.CountdownTimer;
import com.meituan.epassport.theme.config.ThemeConfig;

import java.util.Locale;

@SuppressLint("AppCompatCustomView")
public class CountdownButton extends Button {

    private CountdownTimer countdownTimer;
    private String originalText;
    /**
     * Format for the countdown label, expected to hold one %d for the seconds; an absent or empty
     * value is replaced by a default format on the first tick.
     */
    String disabledText;
    /**
     * Colour used while counting down. It defaults to R.color.color_grey when the attribute is
     * missing and stays 0 when the button is built without attributes.
     */
    int disabledColor;
    boolean useThemeColor;
    private CompletionListener completionListener;

    public CountdownButton(Context context) {
        super(context);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        init();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs nothing is read, so the fields keep their Java defaults. The TypedArray
        // is recycled once the three values are copied out.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownButton);
            disabledText = a.getString(R.styleable.CountdownButton_unabled_text);
            useThemeColor = a.getBoolean(R.styleable.CountdownButton_needThemeColor, false);
            disabledColor =
                a.getColor(
                    R.styleable.CountdownButton_unabled_color, getResources().getColor(R.color.color_grey));
            a.recycle();
        }
    }

    /**
     * Sets up the countdown timer; subclasses may override.
     */
    protected void init() {
        // Captured once here, so reset and onFinish restore the text from inflation, not any text
        // set later.
        originalText = getText().toString();
        countdownTimer =
            new CountdownTimer(
                new CountdownTimer.CountdownListener() {

                    @Override
                    public void onTick(final long second) {
                        // Each tick disables the button, so it cannot be clicked while the
                        // countdown runs.
                        setEnabled(false);
                        disabledText = TextUtils.isEmpty(disabledText) ? "%ds后重试" : disabledText;
                        applyDisabledColor();
                        // Example: for second = 42 the default format's %d becomes 42, giving a
                        // label that starts with "42s".
                        setText(String.format(Locale.getDefault(), disabledText, second));
                    }

                    @Override
                    public void onFinish() {
                        // The listener runs before the text is restored. In TickerInputText it
                        // re-enables the button when the phone number is valid.
                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }
                        setText(originalText);
                        applyThemeColor();
                    }

                    @Override
                    public void onTickUpdate(final long second) {
                        disabledText = TextUtils.isEmpty(disabledText) ? "%ds后重试" : disabledText;
                        applyDisabledColor();
                        setText(String.format(Locale.getDefault(), disabledText, second));
                    }
                });
        // useThemeColor is already read by this point, except in the one-argument constructor,
        // where it stays false.
        applyThemeColor();
    }

    public void enableIfCountdownFinished() {
        // Enables the button only once the timer has finished, so a valid phone edit during a
        // countdown cannot re-enable it.
        if (countdownTimer.isFinished() && !isEnabled()) {
            setEnabled(true);
        }
    }

    private void applyThemeColor() {
        // A theme text colour of -1 is taken as none, and the current colour is kept.
        if (useThemeColor && ThemeConfig.getThemeTextColor() != -1) {
            setTextColor(ContextCompat.getColor(getContext(), ThemeConfig.getThemeTextColor()));
        }
    }

    private void applyDisabledColor() {
        if (useThemeColor) {
            setTextColor(disabledColor);
        }
    }

    public void startCountdown() {
        countdownTimer.start();
    }

    /**
     * Stops a countdown and makes the button ready again, with the text it had at construction.
     */
    public void reset() {
        // Cancelling first stops later ticks from overwriting the restored text.
        countdownTimer.cancel();
        setText(originalText);
        applyThemeColor();
        setEnabled(true);
    }


    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
