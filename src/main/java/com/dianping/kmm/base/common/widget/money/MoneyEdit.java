/*
 * A money input field that limits decimals, caps the length of large amounts and passes edit and
 * focus events to a single WatchListener. The focus listener adds the text watcher when the view
 * gains focus and removes it when focus is lost, so text changed while unfocused never reaches the
 * watcher. setNoCallbackText detaches the watcher around setText and reattaches it only when the
 * view is focused.
 */
package com.dianping.kmm.base.common.widget.money;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.dianping.kmm.base.utils.LogUtils;
import com.dianping.kmm.base.utils.StringUtils;

public class MoneyEdit extends AppCompatEditText {

    /**
     * Last focus state seen by the focus listener; false until the first focus change.
     */
    boolean hasFocus = false;

    TextWatcher textWatcher;

    public MoneyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {


        // Built once and reused, because addTextChangedListener and removeTextChangedListener must
        // be given the same instance.
        textWatcher = new TextWatcher() {// 设置watcher监听

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.log("kmm_", "beforeTextChanged");
                if (watchListener != null) {
                    watchListener.onBeforeTextChanged();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String numstr = s.toString();
                // setFilters replaces the whole filter list on every edit. Below 9999999 only the
                // two-digit decimal filter applies. At or above that value, for example "9999999"
                // with no dot, a 7-character length cap also blocks any further input. When the
                // text contains a dot, 8 characters are allowed.
                if (StringUtils.toDoubleSafe(numstr) < 9999999) {
                    setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(2)});
                } else {
                    if (numstr.contains(".")) {
                        setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(2), new InputFilter.LengthFilter(8)});
                    } else {
                        setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(2), new InputFilter.LengthFilter(7)});
                    }
                }

                if (watchListener != null) {
                    watchListener.onTextChanged3(s.toString());
                }
            }
        };


        // Registering this listener replaces any focus listener set earlier. A later
        // setOnFocusChangeListener call would replace it in turn, and the watcher would then no
        // longer be attached on focus.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MoneyEdit.this.hasFocus = hasFocus;
                if (watchListener != null) {
                    watchListener.onFocusChanged(hasFocus);
                }
                if (hasFocus) {
                    addTextChangedListener(textWatcher);
                } else {
                    removeTextChangedListener(textWatcher);
                }
            }
        });
    }

    public boolean getFocusAble() {
        return this.hasFocus;
    }

    /**
     * Sets text without firing the watcher. The watcher is attached again afterwards only if
     * the view has focus.
     */
    public void setNoCallbackText(String msg) {
        removeWatcher();
        setText(msg);
        if (hasFocus) {
            addWatcher();
        }
    }

    private void removeWatcher() {
        removeTextChangedListener(textWatcher);
    }

    private void addWatcher() {
        addTextChangedListener(textWatcher);
    }

    WatchListener watchListener;

    public void setWatchListener(WatchListener watchListener) {
        this.watchListener = watchListener;
    }

    public interface WatchListener {

        void onBeforeTextChanged();

        void onTextChanged3(String s);

        void onFocusChanged(boolean b);
    }
}
