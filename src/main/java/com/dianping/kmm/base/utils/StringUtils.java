package com.dianping.kmm.base.utils;

public class StringUtils {

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Parses a decimal, 0 when the text is blank or not a number. */
    public static double toDoubleSafe(String s) {
        if (isBlank(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
