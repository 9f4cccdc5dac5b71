package com.dianping.util;

/**
 * Text helpers of the old framework.
 */
public class TextUtils {

    private TextUtils() {
    }

    /** Null or no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
