/*
 * Adapts the data-service HTTP interface onto an NVDefaultNetworkService. Each incoming request is
 * converted by buildRequest and executed with a RequestCallback, and the network response is
 * mapped back by convertResponse before it reaches the caller's handler. Asynchronous requests are
 * tracked in pendingRequests from exec until their final callback or an abort, which lets
 * abortRequest find the network request to cancel. Every response passes through the
 * TunnelInterceptor that is added to the network service at construction.
 */
package com.dianping.kmm.base.lib.mapi;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpService implements com.dianping.dataservice.http.HttpService {

    private NVDefaultNetworkService networkService;

    /**
     * Keyed by the caller's request object; a request has at most one entry, which blocks running
     * it again while it is pending.
     */
    private ConcurrentHashMap<com.dianping.dataservice.http.HttpRequest, HttpService.RequestCallback> pendingRequests = new ConcurrentHashMap<com.dianping.dataservice.http.HttpRequest, HttpService.RequestCallback>();

    private TunnelInterceptor interceptor = new TunnelInterceptor();

    @Override
    public void abort(com.dianping.dataservice.http.HttpRequest request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.http.HttpRequest, com.dianping.dataservice.http.HttpResponse> listener, boolean failure) {
        abortRequest(request, listener, failure);
    }

    @Override
    public void exec(com.dianping.dataservice.http.HttpRequest request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.http.HttpRequest, com.dianping.dataservice.http.HttpResponse> response) {
        execRequest(request, response);
    }

    @Override
    public com.dianping.dataservice.http.HttpResponse execSync(com.dianping.dataservice.http.HttpRequest request) {
        return execSyncRequest(request);
    }


    /**
     * The builder is passed to an external call before build(); after that the interceptor is
     * added and mocking is enabled.
     */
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

    public void execRequest(com.dianping.dataservice.http.HttpRequest httpRequest, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.http.HttpRequest, com.dianping.dataservice.http.HttpResponse> listener) {
        // A second exec of a request that is still pending is only logged; its listener receives
        // no callback.
        if (pendingRequests.containsKey(httpRequest)) {
            com.dianping.util.Logger.error("http", "cannot exec duplicate request (same instance)");
        } else {
            Request request = buildRequest(httpRequest);
            RequestCallback requestCallback = new RequestCallback(httpRequest, request, listener);
            // Stored before exec, so a callback delivered during exec still finds and removes its
            // entry. The entry is removed when the finish or failed callback arrives, or on abort.
            pendingRequests.put(httpRequest, requestCallback);
            networkService.exec(request, requestCallback);
        }
    }

    public com.dianping.dataservice.http.HttpResponse execSyncRequest(com.dianping.dataservice.http.HttpRequest httpRequest) {
        try {
            // Blocks on the network call. Any exception is printed and returned as a response
            // object built with code -100 and that exception, so callers never see it thrown.
            Response response = networkService.execSync(buildRequest(httpRequest));
            return convertResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            return new com.dianping.dataservice.http.impl.a(-100, null, null, e);
        }
    }

    public void abortRequest(com.dianping.dataservice.http.HttpRequest httpRequest, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.http.HttpRequest, com.dianping.dataservice.http.HttpResponse> listener, boolean failure) {
        // Looks up the pending entry by the caller's request; a request that has already ended or
        // was never executed is ignored. The listener and failure arguments are not used.
        RequestCallback requestCallback = pendingRequests.remove(httpRequest);
        if (requestCallback != null) {
            networkService.abort(requestCallback.request);
        }
    }

    protected Request buildRequest(com.dianping.dataservice.http.HttpRequest httpRequest) {
        // Headers are copied into a map, so when a header name repeats, the last value wins.
        HashMap<String, String> headers = new HashMap<>();
        if (httpRequest.headers() != null) {
            for (com.dianping.apache.http.NameValuePair header : httpRequest.headers()) {
                headers.put(header.getName(), header.getValue());
            }
        }
        boolean disableStatistics = false;
        // Only BasicHttpRequest can turn statistics off; every other request type keeps them on.
        if (httpRequest instanceof com.dianping.dataservice.http.BasicHttpRequest) {
            disableStatistics = ((com.dianping.dataservice.http.BasicHttpRequest) httpRequest).disableStatistics();
	    }

        return new Request.Builder()
                .url(httpRequest.url())
                .method(httpRequest.method())
                .input(httpRequest.input())
                .defaultCacheType(com.dianping.nvnetwork.cache.c.DISABLED)
                .timeout((int) httpRequest.timeout())
                .disableStatistics(disableStatistics)
                .headers(headers)
                .build();
    }

    protected com.dianping.dataservice.http.HttpResponse convertResponse(Response response) {
        // Header map entries become a list of name-value pairs; a null header map gives an empty
        // list.
        List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<com.dianping.apache.http.NameValuePair>();
        if (response.headers() != null) {
            for (Map.Entry<String, String> header : response.headers().entrySet()) {
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair(header.getKey(), header.getValue()));
            }
        }
        return new com.dianping.dataservice.http.impl.a(response.statusCode(), response.result(), headers, response.error());
    }

    /**
     * Binds one caller request, the network request built from it and the caller's handler, so
     * network callbacks can be reported in terms of the caller's request.
     */
    private class RequestCallback implements com.dianping.nvnetwork.b {

        com.dianping.dataservice.http.HttpRequest httpRequest;

        Request request;

        com.dianping.dataservice.RequestHandler<com.dianping.dataservice.http.HttpRequest, com.dianping.dataservice.http.HttpResponse> callback;



        public RequestCallback(com.dianping.dataservice.http.HttpRequest httpRequest, Request request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.http.HttpRequest, com.dianping.dataservice.http.HttpResponse> callback) {
            this.httpRequest = httpRequest;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void a(Request request) {
            // Start and progress reach the listener only if it implements
            // com.dianping.dataservice.FullRequestHandle. Finish and failure always reach it.
            if (callback instanceof com.dianping.dataservice.FullRequestHandle) {
                ((com.dianping.dataservice.FullRequestHandle) callback).onRequestStart(httpRequest);
            }
        }

        @Override
        public void a(Request request, int current, int total) {
            if (callback instanceof com.dianping.dataservice.FullRequestHandle) {
                ((com.dianping.dataservice.FullRequestHandle) callback).onRequestProgress(httpRequest, current, total);
            }
        }

        @Override
        public void a(Request request, Response response) {
            // The handler runs before the entry is removed, so during onRequestFinish the request
            // still counts as pending, and re-executing it from the handler is rejected as a
            // duplicate.
            callback.onRequestFinish(httpRequest, HttpService.this.convertResponse(response));
            pendingRequests.remove(httpRequest);
        }

        @Override
        public void b(Request request, Response response) {
            // Same order as on finish: the handler is notified first and the entry is dropped
            // afterwards.
            callback.onRequestFailed(httpRequest, HttpService.this.convertResponse(response));
            pendingRequests.remove(httpRequest);
        }
    }
}
