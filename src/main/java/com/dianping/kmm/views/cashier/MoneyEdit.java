/*
 * An amount input that corrects its own text as the user types. It keeps at most two decimals,
 * puts a 0 before a lone dot, blocks leading zeros, allows a single dot and caps the parsed amount
 * at maxValue. The watcher is attached only while the field has focus, so a setText call made
 * while unfocused is not corrected; setNoCallbackText bypasses it even while focused. Each setText
 * inside afterTextChanged re-enters the watcher, so the nested pass sees the already corrected
 * text. A WatchListener gets before-change, final-value and focus notifications.
 */
package com.dianping.kmm.views.cashier;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.utils.MoneyUtils;
import com.dianping.kmm.base.common.widget.ToastUtils;

public class MoneyEdit extends AppCompatEditText {
    /**
     * Mirrors the last focus change; read through getFocusAble.
     */
    boolean focused = false;
    TextWatcher moneyWatcher;
    /**
     * Compared against MoneyUtils.parseAmount of the text.
     */
    private long maxValue = 9999999L;

    public interface WatchListener {
        public void onBeforeTextChanged();

        public void onTextValueChanged(String str);

        public void onFocusChanged(boolean isFocused);
    }

    private Context context;

    public MoneyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWatchers();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    private void initWatchers() {
        moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                KmmLog.log("kmm_", "beforeTextChanged");
                if (watchListener != null) {
                    watchListener.onBeforeTextChanged();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence newText = s.toString();
                if (newText.toString().contains(".")) {  //小数点后两位
                    // Counts the characters after the dot: "12.345" has length 6 and its dot at 2,
                    // so 6-1-2=3 > 2 and the text is cut to "12.34".
                    if (newText.length() - 1 - newText.toString().indexOf(".") > 2) {
                        newText = newText.toString().subSequence(0, newText.toString().indexOf(".") + 3);
                        setText(newText);
                        newText = getText().toString();
                        setSelection(newText.length());
                    }
                }
                if (newText.toString().trim().substring(0).equals(".")) {   //小数点前面加0
                    newText = "0" + newText;
                    setText(newText);
                    setSelection(2);
                }

                // "05" and "00" collapse to "0", while "0.5" is kept because its second character
                // is the dot.
                if (newText.toString().startsWith("0") && newText.toString().trim().length() > 1) {  //不能0开头
                    if (!newText.toString().substring(1, 2).equals(".")) {
                        newText = "0";
                        setText(newText);
                        setSelection(1);
                    }
                }

                //不能有多个.
                int errorSign = indexOfSecondDot(newText.toString());
                // A second dot is never at index 0, so > 0 means one was found; "1.2.3" is cut at
                // index 3 to "1.2".
                if (errorSign > 0) {
                    newText = newText.toString().subSequence(0, errorSign);
                    setText(newText);
                    newText = getText().toString();
                    setSelection(newText.length());
                }
                // Only the last character is removed, but the setText re-enters the watcher, which
                // checks again. With the default cap, typing "99999990" falls back to "9999999".
                if (!TextUtils.isEmpty(newText.toString()) && MoneyUtils.parseAmount(newText.toString()) > maxValue) {
                    newText = newText.toString().subSequence(0, newText.toString().length() - 1);
                    setText(newText);
                    newText = getText().toString();
                    setSelection(newText.length());
                    ToastUtils.show(context, "不能超过最大金额 9999999");
                }


                // The listener receives the text after all corrections.
                if (watchListener != null) {
                    watchListener.onTextValueChanged(newText.toString());
                }

            }
        };

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                if (watchListener != null)
                    watchListener.onFocusChanged(hasFocus);
                if (hasFocus) {
                    // Removing before adding keeps the watcher registered once, because TextView
                    // would otherwise run a duplicate listener twice on every repeated focus gain.
                    removeTextChangedListener(moneyWatcher);
                    addTextChangedListener(moneyWatcher);
                } else {
                    removeTextChangedListener(moneyWatcher);
                }
            }
        });

    }

    public boolean getFocusAble() {
        return focused;
    }

    /**
     * Afterwards the watcher is attached whether or not the field has focus.
     */
    public void setNoCallbackText(String str) {
        removeWatcher();
        setText(str);
        addWatcher();
    }

    private void removeWatcher() {
        removeTextChangedListener(moneyWatcher);
    }

    private void addWatcher() {
        addTextChangedListener(moneyWatcher);
    }

    WatchListener watchListener;

    public void setWatchListener(WatchListener watchListener) {
        this.watchListener = watchListener;
    }

    /**
     * Returns the index of the second '.' character, or -1 for null or when there are fewer than
     * two dots.
     */
    private int indexOfSecondDot(String str) {
        if (str != null) {
            int dotCounter = 0;
            for (int i = 0; i < str.length(); i++) {
                if (String.valueOf(str.charAt(i)).equals(".")) {
                    dotCounter++;
                    if (dotCounter == 2)
                        return i;
                }
            }
        }
        return -1;
    }
}
