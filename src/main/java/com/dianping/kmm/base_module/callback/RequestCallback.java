package com.dianping.kmm.base_module.callback;

import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;

/**
 * Outcome of an ApiClient request: the reply, or a code with its message.
 */
public interface RequestCallback<T extends Request, R extends Response> {

    void onRequestFinish(T request, R response);

    void onResuestFaild(int code, String msg);
}
