// Part of the stand-in for the Retrofit fork (fork not available): one call of a service method,
// passed through the interceptors to the RawCall factory.
package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpCall<T> implements Call<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "retrofit-call");
        thread.setDaemon(true);
        return thread;
    });

    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private volatile RawCall rawCall;
    private boolean executed;

    HttpCall(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (canceled) {
            throw new IOException("Canceled");
        }
        Request request = serviceMethod.toRequest(args);
        RawResponse raw = new Chain(retrofit.interceptors(), 0, request).a(request);
        return serviceMethod.toResponse(raw);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final Response<T> response = execute();
                main.post(() -> callback.onResponse(HttpCall.this, response));
            } catch (final Throwable t) {
                main.post(() -> callback.onFailure(HttpCall.this, t));
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public Call<T> clone() {
        return new HttpCall<>(retrofit, serviceMethod, args);
    }

    private final class Chain implements u.a {
        private final List<u> interceptors;
        private final int index;
        private final Request request;

        Chain(List<u> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request a() {
            return request;
        }

        @Override
        public RawResponse a(Request next) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(interceptors, index + 1, next));
            }
            if (canceled) {
                throw new IOException("Canceled");
            }
            RawCall call = retrofit.callFactory().get(next);
            rawCall = call;
            return call.execute();
        }
    }
}
