// Stand-in for the Retrofit fork's OkHttp 3 call factory (fork not available): sends each request
// through an okhttp3.OkHttpClient. While a test proxy host is set (Testability.setProxyHost), the
// request goes to that host with the original URL appended to it.
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.meituan.android.testability.Testability;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class OkHttp3CallFactory implements RawCall.RawCallFactory {
    private static volatile OkHttp3CallFactory shared;

    private final OkHttpClient client;

    private OkHttp3CallFactory(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttp3CallFactory create(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        return new OkHttp3CallFactory(client);
    }

    /**
     * One factory over a default client, for Retrofit instances built without a call factory.
     */
    public static OkHttp3CallFactory shared() {
        if (shared == null) {
            synchronized (OkHttp3CallFactory.class) {
                if (shared == null) {
                    shared = new OkHttp3CallFactory(new OkHttpClient());
                }
            }
        }
        return shared;
    }

    @Override
    public RawCall get(Request request) {
        final okhttp3.Call call;
        try {
            call = client.newCall(toOkHttp(request));
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to write request body", e);
        }
        return new RawCall() {
            @Override
            public RawResponse execute() throws IOException {
                return new OkRawResponse(call.execute());
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    private static okhttp3.Request toOkHttp(Request request) throws IOException {
        String url = request.url();
        String proxyHost = Testability.getProxyHost();
        if (proxyHost != null && !url.startsWith(proxyHost)) {
            url = proxyHost + url;
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Header header : request.headers()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        okhttp3.RequestBody body = null;
        if (request.body() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.body().writeTo(out);
            String type = request.body().contentType();
            body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
        } else if (needsBody(request.method())) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        return builder.method(request.method(), body).build();
    }

    private static boolean needsBody(String method) {
        return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
    }

    private static final class OkRawResponse implements RawResponse {
        private final okhttp3.Response response;
        private final List<Header> headers;

        OkRawResponse(okhttp3.Response response) {
            this.response = response;
            this.headers = new ArrayList<>(response.headers().size());
            for (int index = 0; index < response.headers().size(); index++) {
                headers.add(new Header(response.headers().name(index), response.headers().value(index)));
            }
        }

        @Override
        public String url() {
            return response.request().url().toString();
        }

        @Override
        public int code() {
            return response.code();
        }

        @Override
        public String reason() {
            return response.message();
        }

        @Override
        public List<Header> headers() {
            return headers;
        }

        @Override
        public ResponseBody body() {
            final okhttp3.ResponseBody body = response.body();
            return new ResponseBody() {
                @Override
                public String contentType() {
                    MediaType type = body == null ? null : body.contentType();
                    return type == null ? null : type.toString();
                }

                @Override
                public long contentLength() {
                    return body == null ? 0 : body.contentLength();
                }

                @Override
                public InputStream source() {
                    return body == null ? new java.io.ByteArrayInputStream(new byte[0]) : body.byteStream();
                }

                @Override
                public void close() {
                    if (body != null) {
                        body.close();
                    }
                }
            };
        }
    }
}
