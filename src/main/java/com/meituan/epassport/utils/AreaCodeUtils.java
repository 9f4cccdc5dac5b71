package com.meituan.epassport.utils;

import com.meituan.epassport.base.constants.Constants;

/**
 * International codes as the screens show them ("+86").
 */
public final class AreaCodeUtils {

    private AreaCodeUtils() {
    }

    /**
     * 86 for "+86"; the default code when the text holds no number.
     */
    public static int parseAreaCode(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return Constants.DEFAULT_INTER_CODE;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Constants.DEFAULT_INTER_CODE;
        }
    }
}
