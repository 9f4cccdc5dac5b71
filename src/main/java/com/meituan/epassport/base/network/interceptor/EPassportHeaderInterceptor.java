/*
 * Copies the host identity from the SDK config into request headers and adds the stored access
 * token unless the request already names one. The built request then continues down the chain.
 */
package com.meituan.epassport.base.network.interceptor;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.HostConfig;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

/**
 * Adds the host app's identity (app key, version, business source, uuid, part type and key) and
 * the signed-in access token to every account API request.
 */
public class EPassportHeaderInterceptor implements u {

    @Override
    public RawResponse intercept(u.a chain) throws IOException {
        Request request = chain.a();
        Request.Builder builder = request.newBuilder();
        HostConfig config = EPassportSdkManager.getConfig();
        // Without a config no identity headers are added, but the access token step still runs.
        if (config != null) {
            put(builder, "appKey", config.getAppKey());
            put(builder, "appVersion", config.getAppVersion());
            // String.valueOf never yields an empty string, so bgSource and partType are sent
            // whenever a config exists, for example 0 as "0".
            put(builder, "bgSource", String.valueOf(config.getBgSource()));
            put(builder, "uuid", config.getUuid());
            put(builder, "partType", String.valueOf(config.getPartType()));
            put(builder, "partKey", config.getPartKey());
        }
        // A token the caller set on the request wins; the stored one only fills a missing header.
        if (request.header("accessToken") == null) {
            put(builder, "accessToken", TokenStore.getAccessToken());
        }
        return chain.a(builder.build());
    }

    /**
     * Null or empty values are dropped rather than sent as empty headers.
     */
    private static void put(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
