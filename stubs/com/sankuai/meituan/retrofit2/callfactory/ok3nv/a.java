// Stand-in for the Retrofit fork's OkHttp 3 / NV call factory (fork not available): sends each
// request through the NV network service, or through OkHttp once a(false) is set.
package com.sankuai.meituan.retrofit2.callfactory.ok3nv;

import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.utils_nvnetwork.NvRawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class a implements RawCall.RawCallFactory {

    private final OkHttp3CallFactory okHttp;
    private final NVNetworkService nvService;
    private volatile boolean useNv = true;

    private a(OkHttpClient client, NVNetworkService nvService) {
        this.okHttp = OkHttp3CallFactory.create(client);
        this.nvService = nvService;
    }

    public static a a(OkHttpClient client, NVNetworkService nvService) {
        return new a(client, nvService);
    }

    /**
     * True sends requests through the NV network service (the default), false through OkHttp.
     */
    public void a(boolean useNv) {
        this.useNv = useNv;
    }

    @Override
    public RawCall get(final Request request) {
        if (!useNv || nvService == null) {
            return okHttp.get(request);
        }
        return new RawCall() {
            private volatile com.dianping.nvnetwork.Request nvRequest;

            @Override
            public RawResponse execute() throws IOException {
                nvRequest = toNv(request);
                Response response = nvService.execSync(nvRequest);
                if (response == null || (response.statusCode() <= 0 && response.error() != null)) {
                    throw new IOException(response == null ? "no response" : String.valueOf(response.error()));
                }
                return new NvRawResponse(response, nvRequest);
            }

            @Override
            public void cancel() {
                if (nvRequest != null) {
                    nvService.abort(nvRequest);
                }
            }
        };
    }

    private static com.dianping.nvnetwork.Request toNv(Request request) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (Header header : request.headers()) {
            headers.put(header.getName(), header.getValue());
        }
        com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                .url(request.url())
                .method(request.method());
        if (request.body() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.body().writeTo(out);
            builder.input(new ByteArrayInputStream(out.toByteArray()));
            if (request.body().contentType() != null && request.header("Content-Type") == null) {
                headers.put("Content-Type", request.body().contentType());
            }
        }
        return builder.headers(headers).build();
    }
}
