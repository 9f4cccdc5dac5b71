// Stand-in for the data-service part of the MApi network SDK (not available): the callback
// of an asynchronous request; it is called on the main thread.
package com.dianping.dataservice;

public interface RequestHandler<T extends Request2, R extends Response> {

    void onRequestFinish(T request, R response);

    void onRequestFailed(T request, R response);
}
