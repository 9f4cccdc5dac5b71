package com.meituan.epassport.base.utils;

import android.widget.TextView;

/**
 * {@link DensityUtils} plus the text of an input field.
 */
public final class DimenUtils extends DensityUtils {

    private DimenUtils() {
    }

    /**
     * The field's text without surrounding spaces; "" for an empty or missing field.
     */
    public static String getText(TextView field) {
        return field == null || field.getText() == null ? "" : field.getText().toString().trim();
    }
}
