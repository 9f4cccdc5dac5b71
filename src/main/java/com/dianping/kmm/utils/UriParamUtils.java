package com.dianping.kmm.utils;

import android.net.Uri;

/**
 * Reads a query parameter of a link, e.g. "orderid" of "kemanman://orderdetail?orderid=42" is "42";
 * null when the link has no such parameter.
 */
public class UriParamUtils {

    public static String getParam(Uri uri, String name) {
        return uri == null || !uri.isHierarchical() ? null : uri.getQueryParameter(name);
    }

    public static String getParam(String url, String name) {
        return url == null ? null : getParam(Uri.parse(url), name);
    }
}
