package com.dianping.kmm.base.lib.mapi;

import android.content.Context;

import com.dianping.dataservice.g;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapts dataservice HTTP requests onto NVDefaultNetworkService. Every async request passes
 * through TunnelInterceptor.
 */
public class HttpService implements com.dianping.dataservice.http.d {

    private NVDefaultNetworkService networkService;

    /**
     * Async requests in flight, keyed by the caller's request object. Used to reject duplicates
     * and to find the network request when aborting.
     */
    private ConcurrentHashMap<com.dianping.dataservice.http.b, HttpService.RequestCallback> pendingRequests = new ConcurrentHashMap<com.dianping.dataservice.http.b, HttpService.RequestCallback>();

    private TunnelInterceptor interceptor = new TunnelInterceptor();

    @Override
    public void abort(com.dianping.dataservice.e request, com.dianping.dataservice.f listener, boolean failure) {
        abortRequest((com.dianping.dataservice.http.b)request, listener, failure);
    }

    @Override
    public void exec(com.dianping.dataservice.e request, com.dianping.dataservice.f response) {
        execRequest((com.dianping.dataservice.http.b)request, response);
    }

    @Override
    public g execSync(com.dianping.dataservice.e request) {
        return execSyncRequest((com.dianping.dataservice.http.b)request);
    }


    public HttpService(Context context) {
        NVDefaultNetworkService.Builder networkServiceBuilder =
                new NVDefaultNetworkService.Builder(context);
        com.meituan.metrics.traffic.reflection.e.a(networkServiceBuilder);
        networkService =
                networkServiceBuilder
                        .addRxInterceptor(interceptor)
                        .enableMock(true)
                        .build();
    }

    public void execRequest(com.dianping.dataservice.http.b httpRequest, com.dianping.dataservice.f<com.dianping.dataservice.http.b, com.dianping.dataservice.http.c> listener) {
        // A request object still pending is refused and only logged, and its listener never hears
        // back for this call.
        if (pendingRequests.containsKey(httpRequest)) {
            com.dianping.util.g.d("http", "cannot exec duplicate request (same instance)");
        } else {
            Request request = buildRequest(httpRequest);
            RequestCallback requestCallback = new RequestCallback(httpRequest, request, listener);
            networkService.exec(request, requestCallback);
            // The entry is removed when the finish or failed callback arrives, or on abort.
            pendingRequests.put(httpRequest, requestCallback);
        }
    }

    public com.dianping.dataservice.http.c execSyncRequest(com.dianping.dataservice.http.b httpRequest) {
        try {
            Response response = networkService.execSync(buildRequest(httpRequest));
            return convertResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            return new com.dianping.dataservice.http.impl.a(-100, null, null, e);
        }
    }

    public void abortRequest(com.dianping.dataservice.http.b httpRequest, com.dianping.dataservice.f<com.dianping.dataservice.http.b, com.dianping.dataservice.http.c> listener, boolean failure) {
        // Only requests still pending are aborted. The listener and failure flags are not used.
        RequestCallback requestCallback = pendingRequests.remove(httpRequest);
        if (requestCallback != null) {
            networkService.abort(requestCallback.request);
        }
    }

    protected Request buildRequest(com.dianping.dataservice.http.b httpRequest) {
        HashMap<String, String> headers = new HashMap<>();
        // Null headers give an empty map. With repeated header names, the last one wins.
        if (httpRequest.d() != null) {
            for (com.dianping.apache.http.a header : httpRequest.d()) {
                headers.put(header.a(), header.b());
            }
        }
        boolean disableStatistics = false;
        if (httpRequest instanceof com.dianping.dataservice.http.a) {
            disableStatistics = ((com.dianping.dataservice.http.a) httpRequest).f();
	    }

        return new Request.Builder()
                .url(httpRequest.a())
                .method(httpRequest.b())
                .input(httpRequest.c())
                .defaultCacheType(com.dianping.nvnetwork.cache.c.DISABLED)
                .timeout((int) httpRequest.e())
                .disableStatistics(disableStatistics)
                .headers(headers)
                .build();
    }

    protected com.dianping.dataservice.http.c convertResponse(Response response) {
        List<com.dianping.apache.http.a> headers = new ArrayList<com.dianping.apache.http.a>();
        // Null response headers give an empty header list.
        if (response.headers() != null) {
            for (Map.Entry<String, String> header : response.headers().entrySet()) {
                headers.add(new com.dianping.apache.http.message.a(header.getKey(), header.getValue()));
            }
        }
        return new com.dianping.dataservice.http.impl.a(response.statusCode(), response.result(), headers, response.error());
    }

    private class RequestCallback implements com.dianping.nvnetwork.b {

        com.dianping.dataservice.http.b httpRequest;

        Request request;

        com.dianping.dataservice.f<com.dianping.dataservice.http.b, com.dianping.dataservice.http.c> callback;



        public RequestCallback(com.dianping.dataservice.http.b httpRequest, Request request, com.dianping.dataservice.f<com.dianping.dataservice.http.b, com.dianping.dataservice.http.c> callback) {
            this.httpRequest = httpRequest;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void a(Request request) {
            // Start and progress reach the listener only if it implements
            // com.dianping.dataservice.c. Finish and failure always reach it.
            if (callback instanceof com.dianping.dataservice.c) {
                ((com.dianping.dataservice.c) callback).onRequestStart(httpRequest);
            }
        }

        @Override
        public void a(Request request, int current, int total) {
            if (callback instanceof com.dianping.dataservice.c) {
                ((com.dianping.dataservice.c) callback).onRequestProgress(httpRequest, current, total);
            }
        }

        @Override
        public void a(Request request, Response response) {
            callback.onRequestFinish(httpRequest, HttpService.this.convertResponse(response));
            pendingRequests.remove(httpRequest);
        }

        @Override
        public void b(Request request, Response response) {
            callback.onRequestFailed(httpRequest, HttpService.this.convertResponse(response));
            pendingRequests.remove(httpRequest);
        }
    }
}
