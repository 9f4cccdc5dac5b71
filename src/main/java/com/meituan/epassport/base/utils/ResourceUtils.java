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

    public static boolean allNotEmpty(String... texts) {
        if (texts == null) {
            return false;
        }
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }
}
