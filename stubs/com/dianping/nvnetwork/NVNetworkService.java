// Stand-in for the NV network SDK (not available): runs network Requests asynchronously
// (callbacks on the main thread) or on the calling thread, and cancels them.
package com.dianping.nvnetwork;

public interface NVNetworkService {

    void exec(Request request, b callback);

    Response execSync(Request request);

    void abort(Request request);
}
