// Stand-in for the NV network SDK (not available): the callback of NVNetworkService.exec,
// called on the main thread: a(request) when it starts, a(request, count, total) as the body goes
// out, a(request, response) when it succeeded (2xx, no error) and b(request, response) otherwise.
package com.dianping.nvnetwork;

public interface b {

    void a(Request request);

    void a(Request request, int count, int total);

    void a(Request request, Response response);

    void b(Request request, Response response);
}
