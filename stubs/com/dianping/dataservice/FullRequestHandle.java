// Stand-in for the data-service part of the MApi network SDK (not available): a callback
// that is also told when the request starts and how far its body has come.
package com.dianping.dataservice;

public interface FullRequestHandle<T extends Request2, R extends Response> extends RequestHandler<T, R> {

    void onRequestStart(T request);

    void onRequestProgress(T request, int count, int total);
}
