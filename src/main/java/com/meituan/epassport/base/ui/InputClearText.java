/*
 * An AppCompatEditText with one addition: setAfterTextChangedListener wraps a listener in a
 * TextWatcher that passes on only the after-change callback.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A one-line input of the account screens.
 */
public class InputClearText extends AppCompatEditText {

    public InputClearText(Context context) {
        super(context);
    }

    public InputClearText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told the text after each change.
     */
    public interface AfterTextChangedListener {
        void afterTextChanged(Editable s);
    }

    /**
     * Each call adds one more watcher and keeps the earlier ones, so after two calls both
     * listeners fire on every change.
     */
    public void setAfterTextChangedListener(final AfterTextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener gets the field's live Editable, so any edit it makes to s changes
                // the field.
                listener.afterTextChanged(s);
            }
        });
    }
}
