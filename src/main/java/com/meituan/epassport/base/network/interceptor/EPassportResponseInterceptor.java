/*
 * Times the call down the rest of the chain with wall-clock milliseconds and logs one line per
 * exchange. If the call throws, nothing is logged and the exception passes on.
 */
package com.meituan.epassport.base.network.interceptor;

import com.meituan.epassport.base.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

/**
 * Logs each account API exchange: method, URL, HTTP status and time taken.
 */
public class EPassportResponseInterceptor implements u {

    @Override
    public RawResponse intercept(u.a chain) throws IOException {
        Request request = chain.a();
        long start = System.currentTimeMillis();
        RawResponse response = chain.a(request);
        LogUtils2.log("EPassportResponse", request.method() + " " + request.url() + " -> "
                + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
