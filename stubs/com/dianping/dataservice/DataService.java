// Stand-in for the data-service part of the MApi network SDK (not available): runs requests
// asynchronously (exec, answered through a RequestHandler on the main thread) or on the calling
// thread (execSync), and cancels them (abort).
package com.dianping.dataservice;

public interface DataService<T extends Request2, R extends Response> {

    void exec(T request, RequestHandler<T, R> handler);

    R execSync(T request);

    void abort(T request, RequestHandler<T, R> handler, boolean mayInterruptIfRunning);
}
