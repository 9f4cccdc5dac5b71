package com.meituan.epassport.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.epassport.base.EPassportSdkManager;

import java.util.Map;

/**
 * Texts of the account screens by their localisation key ("ep_sdk_..."): the host's string
 * resource of that name when it has one, otherwise the given default text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String localize(String key, String defaultText) {
        Context context = EPassportSdkManager.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultText;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? defaultText : context.getString(id);
    }

    public static String localized(String key, String defaultText) {
        return localize(key, defaultText);
    }

    public static String getText(String key, String defaultText) {
        return localize(key, defaultText);
    }

    /**
     * The host's text with each "{name}" replaced by its value; the default text is already
     * filled in by the caller.
     */
    public static String getFormattedText(String key, Map<String, Object> params, String defaultText) {
        String text = localize(key, null);
        if (text == null) {
            return defaultText;
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                text = text.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
        }
        return text;
    }
}
