// Stand-in for the performance-metrics SDK's traffic hook (not available): adds an OkHttp
// interceptor that follows each call with the app's traffic monitor (TrafficTrackerFactory):
// request headers and body bytes, the response, and the response body as it is read.
package com.meituan.metrics.traffic.reflection;

import com.meituan.metrics.traffic.TrafficManager;
import com.meituan.metrics.traffic.TrafficTracker;
import com.meituan.metrics.traffic.TrafficTrackerFactory;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public final class TrafficReflection {

    private static final Interceptor TRACKER = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            TrafficTracker tracker = TrafficTrackerFactory.newTracker(url, TrafficManager.getInstance());
            tracker.onRequest(url, request.headers().toMultimap());
            RequestBody body = request.body();
            if (body != null && !body.isOneShot() && !body.isDuplex()) {
                // the body is written once more into the tracker's counting stream
                BufferedSink sink = Okio.buffer(Okio.sink(tracker.wrapOutputStream(new OutputStream() {
                    @Override
                    public void write(int b) {
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                    }
                })));
                body.writeTo(sink);
                sink.close();
            }
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                tracker.onError(e);
                throw e;
            }
            tracker.onResponse(response.code(), response.message(), response.headers().toMultimap());
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                tracker.onComplete();
                return response;
            }
            ResponseBody tracked = ResponseBody.create(responseBody.contentType(), responseBody.contentLength(),
                    Okio.buffer(Okio.source(tracker.wrapInputStream(responseBody.byteStream()))));
            return response.newBuilder().body(tracked).build();
        }
    };

    private TrafficReflection() {
    }

    /**
     * Hooks a builder once; a second attach of the same builder adds nothing.
     */
    public static void attach(OkHttpClient.Builder builder) {
        if (builder != null && !builder.interceptors().contains(TRACKER)) {
            builder.addInterceptor(TRACKER);
        }
    }
}
