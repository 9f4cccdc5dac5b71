// Stand-in for the NV network SDK (not available): sends each Request over HTTP with OkHttp 3,
// after the request has passed the RxInterceptors added to the builder (in the order added).
// exec runs on a worker thread and answers on the main thread; execSync runs on the caller's
// thread; abort cancels the HTTP call and drops the callback. A service built with enableMock(true)
// sends each request to the debug tooling's proxy host (Testability.setProxyHost), when one is
// set, with the original URL appended to it.
package com.dianping.nvnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.testability.Testability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * exec records a Running entry per request, posts callback.a(request) to the main thread, then
 * subscribes the interceptor chain on the io scheduler. deliver posts the response back and
 * answers with a() or b(), depending on isSuccess(), only if that same entry is still in the map,
 * so abort, which removes and cancels it, silences the callback. chain nests the interceptors by
 * index, each passing its possibly replaced request on, and ends in perform. perform first applies
 * the NVGlobal debug delay and random error percentage, then runs the OkHttp call on one shared
 * client, copied only for a per-request timeout or proxy. Caught exceptions become a response with
 * status STATUS_NO_ANSWER carrying the error. execSync runs the same chain blocking without a
 * Running entry, so abort cannot reach it.
 */
public class NVDefaultNetworkService implements NVNetworkService {

    /** Status of a response for which no HTTP answer arrived (I/O error, bad URL, cancelled). */
    static final int STATUS_NO_ANSWER = -100;

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static final Random RANDOM = new Random();
    private static OkHttpClient sharedClient;

    private final OkHttpClient client;
    private final List<RxInterceptor> interceptors;
    private final boolean mock;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Request, Running> running = new ConcurrentHashMap<>();

    private NVDefaultNetworkService(Builder builder) {
        this.client = client();
        this.interceptors = new ArrayList<>(builder.interceptors);
        this.mock = builder.mock;
    }

    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    @Override
    public void exec(final Request request, final b callback) {
        final Running run = new Running(callback);
        running.put(request, run);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running.get(request) == run && callback != null) {
                    callback.a(request);
                }
            }
        });
        run.subscription = chain(request, 0, run)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> deliver(request, run, response),
                        error -> deliver(request, run, failure(error)));
    }

    @Override
    public Response execSync(Request request) {
        try {
            return chain(request, 0, null).toBlocking().single();
        } catch (RuntimeException e) {
            return failure(e);
        }
    }

    @Override
    public void abort(Request request) {
        Running run = running.remove(request);
        if (run != null) {
            run.cancel();
        }
    }

    private void deliver(final Request request, final Running run, final Response response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An aborted request is no longer in the map and is not answered.
                if (!running.remove(request, run) || run.callback == null) {
                    return;
                }
                if (response.isSuccess()) {
                    run.callback.a(request, response);
                } else {
                    run.callback.b(request, response);
                }
            }
        });
    }

    private Observable<Response> chain(final Request request, final int index, final Running run) {
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new RxInterceptor.a() {
                @Override
                public Request a() {
                    return request;
                }

                @Override
                public Observable<Response> a(Request next) {
                    return chain(next, index + 1, run);
                }
            });
        }
        return Observable.fromCallable(() -> perform(request, run));
    }

    private Response perform(Request request, Running run) {
        long start = System.currentTimeMillis();
        try {
            int delay = NVGlobal.debugDelay();
            if (delay > 0) {
                Thread.sleep(delay);
            }
            int errorPercent = NVGlobal.debugErrorPercent();
            if (errorPercent > 0 && RANDOM.nextInt(100) < errorPercent) {
                return new Response.a().c(STATUS_NO_ANSWER).a((Object) "debug error").a();
            }
            String url = request.url();
            String proxyHost = Testability.getProxyHost();
            if (mock && proxyHost != null && !url.startsWith(proxyHost)) {
                url = proxyHost + url;
            }
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
            String contentType = null;
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
                builder.header(header.getKey(), headerValue(header.getValue()));
            }
            String method = request.method().toUpperCase();
            RequestBody body = null;
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                byte[] bytes = readAll(request.input());
                MediaType type = contentType != null ? MediaType.parse(contentType) : FORM;
                body = RequestBody.create(type, bytes);
            }
            builder.method(method, body);

            OkHttpClient http = client;
            if (request.timeout() > 0 || request.proxy() != null) {
                OkHttpClient.Builder custom = client.newBuilder();
                if (request.timeout() > 0) {
                    custom.readTimeout(request.timeout(), TimeUnit.MILLISECONDS)
                            .writeTimeout(request.timeout(), TimeUnit.MILLISECONDS);
                }
                if (request.proxy() != null) {
                    custom.proxy(request.proxy());
                }
                http = custom.build();
            }
            Call call = http.newCall(builder.build());
            if (run != null) {
                run.call = call;
                if (run.cancelled) {
                    call.cancel();
                }
            }
            try (okhttp3.Response response = call.execute()) {
                ResponseBody responseBody = response.body();
                byte[] result = responseBody == null ? null : responseBody.bytes();
                Headers headers = response.headers();
                Map<String, String> map = new HashMap<>();
                List<HeaderEntry> list = new ArrayList<>();
                for (int i = 0; i < headers.size(); i++) {
                    map.put(headers.name(i), headers.value(i));
                    list.add(new HeaderEntry(headers.name(i), headers.value(i)));
                }
                return new Response.a()
                        .c(response.code())
                        .b(result)
                        .a(map)
                        .headerList(list)
                        .interval(new FullLinkIntervalModel(start, System.currentTimeMillis()))
                        .a();
            }
        } catch (IOException | RuntimeException e) {
            return failure(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failure(e);
        }
    }

    private static Response failure(Throwable error) {
        return new Response.a().c(STATUS_NO_ANSWER).a((Object) error).a();
    }

    /**
     * Header values must be printable ASCII on the wire; other characters are sent percent-encoded
     * as UTF-8.
     */
    private static String headerValue(String value) {
        StringBuilder sb = null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean ok = c == '\t' || (c >= 0x20 && c < 0x7f);
            if (!ok && sb == null) {
                sb = new StringBuilder(value.substring(0, i));
            }
            if (sb != null) {
                if (ok) {
                    sb.append(c);
                } else {
                    for (byte b : String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                        sb.append('%').append(String.format("%02X", b & 0xFF));
                    }
                }
            }
        }
        return sb == null ? value : sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Running {
        final b callback;
        volatile Subscription subscription;
        volatile Call call;
        volatile boolean cancelled;

        Running(b callback) {
            this.callback = callback;
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
            Subscription s = subscription;
            if (s != null) {
                s.unsubscribe();
            }
        }
    }

    public static class Builder {

        private final List<RxInterceptor> interceptors = new ArrayList<>();
        private boolean mock;

        public Builder(Context context) {
        }

        public Builder addRxInterceptor(RxInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        /** Lets the debug tooling's proxy host answer this service's requests. */
        public Builder enableMock(boolean enable) {
            this.mock = enable;
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
