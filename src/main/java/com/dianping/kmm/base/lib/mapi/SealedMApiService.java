/*
 * Wraps another MApiService so that every asynchronous request runs with this object as its single
 * handler, while the caller's own handler is kept in pendingCallbacks under the request. Results
 * from the inner service arrive at the RequestHandler methods here, pass to notifyStart,
 * notifyProgress, notifyFinish or notifyFailed, and are forwarded to the stored handler. Finish
 * and failure also remove the entry, so whatever stays in the map is a request that has not ended,
 * and abortLeakedRequests can cancel those. Synchronous calls go straight through to the inner
 * service.
 */
package com.dianping.kmm.base.lib.mapi;

import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;

import java.util.concurrent.ConcurrentHashMap;

public class SealedMApiService implements com.dianping.dataservice.FullRequestHandle, MApiService {

    /**
     * One handler per request; executing the same request again replaces the earlier handler.
     */
    private ConcurrentHashMap<com.dianping.dataservice.mapi.MApiRequest, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse>> pendingCallbacks = new ConcurrentHashMap<>();

    private MApiService mapiService;

    public SealedMApiService(MApiService mapiService) {
        this.mapiService = mapiService;
    }

    @Override
    public void abort(com.dianping.dataservice.mapi.MApiRequest request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> listener, boolean failure) {
        abortRequest(request, listener, failure);
    }

    @Override
    public void exec(com.dianping.dataservice.mapi.MApiRequest request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> listener) {
        execAsync(request, listener);
    }

    @Override
    public MApiResponse execSync(com.dianping.dataservice.mapi.MApiRequest request) {
        return execSyncRequest(request);
    }

    @Override
    public void onRequestFailed(com.dianping.dataservice.Request2 request, com.dianping.dataservice.Response response) {
        notifyFailed((com.dianping.dataservice.mapi.MApiRequest)request, (MApiResponse) response);
    }

    @Override
    public void onRequestFinish(com.dianping.dataservice.Request2 request, com.dianping.dataservice.Response response) {
        notifyFinish((com.dianping.dataservice.mapi.MApiRequest)request, (MApiResponse) response);
    }

    @Override
    public void onRequestProgress(com.dianping.dataservice.Request2 request, int progress, int total) {
        notifyProgress((com.dianping.dataservice.mapi.MApiRequest)request, progress, total);
    }

    @Override
    public void onRequestStart(com.dianping.dataservice.Request2 request) {
        notifyStart((com.dianping.dataservice.mapi.MApiRequest)request);
    }

    public void abortLeakedRequests() {
        // Asks the inner service to abort each pending request as a failure, with this as the
        // handler. Entries are not removed here, only by a later finish or failure callback.
        for (com.dianping.dataservice.mapi.MApiRequest request : pendingCallbacks.keySet()) {
            mapiService.abort(request, this, true);
            com.dianping.util.Logger.info("mapi_seal", "Abort leak request " + request);
        }
    }

    public void execAsync(com.dianping.dataservice.mapi.MApiRequest request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> callback) {
        // A null callback is replaced by an anonymous handler whose notify calls resolve to the
        // empty methods declared inside it, not to this class's methods, so results for such a
        // request are dropped.
        if (callback == null) {
            callback = new com.dianping.dataservice.RequestHandler() {
                @Override
                public void onRequestFailed(com.dianping.dataservice.Request2 request, com.dianping.dataservice.Response response) {
                    notifyFailed((com.dianping.dataservice.mapi.MApiRequest)request, (MApiResponse) response);
                }

                @Override
                public void onRequestFinish(com.dianping.dataservice.Request2 request, com.dianping.dataservice.Response response) {
                    notifyFinish((com.dianping.dataservice.mapi.MApiRequest)request, (MApiResponse) response);
                }

                public void notifyFinish(com.dianping.dataservice.mapi.MApiRequest request, MApiResponse response) {
                }
                public void notifyFailed(com.dianping.dataservice.mapi.MApiRequest request, MApiResponse response) {
                }
            };
        }
        // Stored before exec so the inner service's callbacks can find the entry.
        pendingCallbacks.put(request, callback);
        mapiService.exec(request, this);
    }

    public MApiResponse execSyncRequest(com.dianping.dataservice.mapi.MApiRequest request) {
        return mapiService.execSync(request);
    }

    public void abortRequest(com.dianping.dataservice.mapi.MApiRequest request, com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> listener, boolean failure) {
        // remove(request, listener) succeeds only when that exact handler is stored; the inner
        // request was then run with this as its handler, so it is aborted with this. Otherwise the
        // listener is passed through unchanged.
        if (pendingCallbacks.remove(request, listener)) {
            mapiService.abort(request, this, failure);
        } else {
            mapiService.abort(request, listener, failure);
        }
    }

    public void notifyStart(com.dianping.dataservice.mapi.MApiRequest request) {
        com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> callback = pendingCallbacks.get(request);
        // Start and progress are delivered only to listeners that implement
        // com.dianping.dataservice.FullRequestHandle. The entry is kept for the final result.
        if (callback instanceof com.dianping.dataservice.FullRequestHandle) {
            ((com.dianping.dataservice.FullRequestHandle) callback).onRequestStart(request);
        }
    }

    public void notifyProgress(com.dianping.dataservice.mapi.MApiRequest request, int progress, int total) {
        com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> callback = pendingCallbacks.get(request);
        if (callback instanceof com.dianping.dataservice.FullRequestHandle) {
            ((com.dianping.dataservice.FullRequestHandle) callback).onRequestProgress(request, progress, total);
        }
    }

    public void notifyFinish(com.dianping.dataservice.mapi.MApiRequest request, MApiResponse response) {
        // Removing before dispatch means a second finish for the same request only logs the leak
        // warning.
        com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> callback = pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onRequestFinish(request, response);
        } else {
            com.dianping.util.Logger.warn("mapi_seal", "Sealed leak on " + request);
        }
    }

    public void notifyFailed(com.dianping.dataservice.mapi.MApiRequest request, MApiResponse response) {
        // Same single-delivery rule as notifyFinish.
        com.dianping.dataservice.RequestHandler<com.dianping.dataservice.mapi.MApiRequest, MApiResponse> callback = pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onRequestFailed(request, response);
        } else {
            com.dianping.util.Logger.warn("mapi_seal", "Sealed leak on " + request);
        }
    }
}
