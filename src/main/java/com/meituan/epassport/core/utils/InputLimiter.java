/*
 * Caps the number of characters an EditText accepts.
 */
package com.meituan.epassport.core.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input limits of the form fields.
 */
public final class InputLimiter {

    private InputLimiter() {
    }

    public static void limitLength(EditText input, int maxLength) {
        // Replaces the field's existing filters rather than adding to them.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
