/*
 * Hands out one Gson created at class load, for callers that need no custom settings.
 */
package com.dianping.kmm.base.utils;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
