// Stand-in for the web container SDK (not available): the cookies the app gives the container's
// pages. Each is kept by name (a later one replaces it) and written to Android's CookieManager for
// every URL a container loads.
package com.dianping.titans.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dianping.titans.adapters.TitansCookie;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CookieUtil {

    private static final Map<String, TitansCookie> COOKIES = new LinkedHashMap<>();

    private CookieUtil() {
    }

    public static void setCookie(TitansCookie cookie) {
        if (cookie == null || TextUtils.isEmpty(cookie.getName())) {
            return;
        }
        synchronized (COOKIES) {
            COOKIES.put(cookie.getName(), cookie);
        }
    }

    /**
     * Writes the kept cookies for url's host; a null value is written as empty.
     */
    public static void applyCookies(String url) {
        List<TitansCookie> cookies;
        synchronized (COOKIES) {
            cookies = new ArrayList<>(COOKIES.values());
        }
        if (TextUtils.isEmpty(url) || cookies.isEmpty()) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (TitansCookie cookie : cookies) {
            String value = cookie.getValue() == null ? "" : cookie.getValue();
            manager.setCookie(url, cookie.getName() + "=" + value);
        }
        manager.flush();
    }
}
