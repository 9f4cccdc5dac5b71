package com.meituan.epassport.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.epassport.base.EPassportSdkManager;

/**
 * Resource and text helpers.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The string resource, or "" before the component has a context.
     */
    public static String getString(int resId) {
        Context context = EPassportSdkManager.getContext();
        return context == null ? "" : context.getString(resId);
    }

    public static boolean allNotEmpty(CharSequence... texts) {
        if (texts == null) {
            return false;
        }
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A phone number in groups of 3, 4 and 4 digits ("138 0000 0000"), spaces typed in between
     * dropped; null for null.
     */
    public static String formatText(String text) {
        if (text == null) {
            return null;
        }
        String digits = text.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }
}
