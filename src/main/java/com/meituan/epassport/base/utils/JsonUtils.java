package com.meituan.epassport.base.utils;

import com.meituan.epassport.base.network.GsonHolder;

/**
 * JSON with the account component's Gson.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GsonHolder.INSTANCE.getGson().toJson(value);
    }
}
