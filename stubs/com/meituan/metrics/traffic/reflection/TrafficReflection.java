// Stand-in for the performance-metrics SDK's traffic hook (not available): adds an OkHttp
// interceptor that counts the request and response body bytes of each host.
package com.meituan.metrics.traffic.reflection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class TrafficReflection {

    private static final Map<String, Long> bytesByHost = new HashMap<>();

    private static final Interceptor COUNTER = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long sent = request.body() == null ? 0 : Math.max(0, request.body().contentLength());
            Response response = chain.proceed(request);
            long received = response.body() == null ? 0 : Math.max(0, response.body().contentLength());
            add(request.url().host(), sent + received);
            return response;
        }
    };

    private TrafficReflection() {
    }

    /**
     * Hooks a builder once; a second attach of the same builder adds nothing.
     */
    public static void attach(OkHttpClient.Builder builder) {
        if (builder != null && !builder.interceptors().contains(COUNTER)) {
            builder.addInterceptor(COUNTER);
        }
    }

    private static synchronized void add(String host, long bytes) {
        Long total = bytesByHost.get(host);
        bytesByHost.put(host, (total == null ? 0 : total) + bytes);
    }
}
