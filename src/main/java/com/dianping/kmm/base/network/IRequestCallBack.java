/*
 * Callback pair for a request: either the finished request with its response, or a failure code
 * with a description.
 */
package com.dianping.kmm.base.network;

import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;

public interface IRequestCallBack<T extends Request2, R extends Response> {
    void onRequestFinish(T req, R respose);

    void onRequestFailed(int stateLode, String desc);
}
