/*
 * Extracts the path of a URL, always with a leading slash.
 */
package com.dianping.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {
    public static String normalizePath(String url) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            if (!TextUtils.isEmpty(path)) {
                return path.startsWith("/") ? path : "/" + path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "/unknown";
    }
}
