package com.dianping.kmm.base.lib.mapi;

import com.dianping.dataservice.mapi.g;
import com.dianping.dataservice.mapi.h;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps another MApi service and registers itself as that service's listener. Results are then
 * routed to the callback saved for each request.
 */
public class SealedMApiService implements com.dianping.dataservice.c, h {

    private ConcurrentHashMap<com.dianping.dataservice.mapi.f, com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g>> pendingCallbacks;

    private h mapiService;

    @Override
    public void abort(com.dianping.dataservice.e request, com.dianping.dataservice.f listener, boolean failure) {
        abortRequest((com.dianping.dataservice.mapi.f)request, listener, failure);
    }

    @Override
    public void exec(com.dianping.dataservice.e request, com.dianping.dataservice.f listener) {
        execAsync((com.dianping.dataservice.mapi.f)request, listener);
    }

    @Override
    public com.dianping.dataservice.g execSync(com.dianping.dataservice.e request) {
        return execSyncRequest((com.dianping.dataservice.mapi.f)request);
    }

    @Override
    public void onRequestFailed(com.dianping.dataservice.e request, com.dianping.dataservice.g response) {
        notifyFailed((com.dianping.dataservice.mapi.f)request, (g)response);
    }

    @Override
    public void onRequestFinish(com.dianping.dataservice.e request, com.dianping.dataservice.g response) {
        notifyFinish((com.dianping.dataservice.mapi.f)request, (g) response);
    }

    @Override
    public void onRequestProgress(com.dianping.dataservice.e request, int progress, int total) {
        notifyProgress((com.dianping.dataservice.mapi.f)request, progress, total);
    }

    @Override
    public void onRequestStart(com.dianping.dataservice.e request) {
        notifyStart((com.dianping.dataservice.mapi.f)request);
    }

    /**
     * Aborts every request still pending with failure set to true, and logs each one.
     */
    public void abortLeakedRequests() {
        for (com.dianping.dataservice.mapi.f request : pendingCallbacks.keySet()) {
            mapiService.abort(request, this, true);
            com.dianping.util.g.b("mapi_seal", "Abort leak request " + request);
        }
    }

    public void execAsync(com.dianping.dataservice.mapi.f request, com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g> callback) {
        // A no-op listener is used instead of null, because ConcurrentHashMap does not accept null
        // values.
        if (callback == null) {
            callback = new com.dianping.dataservice.f() {
                @Override
                public void onRequestFailed(com.dianping.dataservice.e request, com.dianping.dataservice.g response) {
                    notifyFailed((com.dianping.dataservice.mapi.f)request, (g)response);
                }

                @Override
                public void onRequestFinish(com.dianping.dataservice.e request, com.dianping.dataservice.g response) {
                    notifyFinish((com.dianping.dataservice.mapi.f)request, (g) response);
                }

                public void notifyFinish(com.dianping.dataservice.mapi.f request, g response) {
                }
                public void notifyFailed(com.dianping.dataservice.mapi.f request, g response) {
                }
            };
        }
        // Stored before exec, so a callback delivered during exec can still find its entry.
        pendingCallbacks.put(request, callback);
        mapiService.exec(request, this);
    }

    public g execSyncRequest(com.dianping.dataservice.mapi.f request) {
        return mapiService.execSync(request);
    }

    public void abortRequest(com.dianping.dataservice.mapi.f request, com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g> listener, boolean failure) {
        // Removes the entry only when the given listener is the one registered. The inner service
        // knows this wrapper as the listener, so that is what gets aborted. Any other listener is
        // passed through unchanged.
        if (pendingCallbacks.remove(request, listener)) {
            mapiService.abort(request, this, failure);
        } else {
            mapiService.abort(request, listener, failure);
        }
    }

    public void notifyStart(com.dianping.dataservice.mapi.f request) {
        com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g> callback = pendingCallbacks.get(request);
        // Start and progress are delivered only to listeners that implement
        // com.dianping.dataservice.c. The entry is kept for the final result.
        if (callback instanceof com.dianping.dataservice.c) {
            ((com.dianping.dataservice.c) callback).onRequestStart(request);
        }
    }

    public void notifyProgress(com.dianping.dataservice.mapi.f request, int progress, int total) {
        com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g> callback = pendingCallbacks.get(request);
        if (callback instanceof com.dianping.dataservice.c) {
            ((com.dianping.dataservice.c) callback).onRequestProgress(request, progress, total);
        }
    }

    public void notifyFinish(com.dianping.dataservice.mapi.f request, g response) {
        // Removing the entry makes sure a request delivers at most one finish or failed callback.
        // A missing entry is logged instead.
        com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g> callback = pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onRequestFinish(request, response);
        } else {
            com.dianping.util.g.c("mapi_seal", "Sealed leak on " + request);
        }
    }

    public void notifyFailed(com.dianping.dataservice.mapi.f request, g response) {
        com.dianping.dataservice.f<com.dianping.dataservice.mapi.f, g> callback = pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onRequestFailed(request, response);
        } else {
            com.dianping.util.g.c("mapi_seal", "Sealed leak on " + request);
        }
    }
}
