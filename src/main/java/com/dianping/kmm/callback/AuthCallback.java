package com.dianping.kmm.callback;

import com.dianping.archive.DPObject;

/**
 * Outcome of a request whose reply the caller reads whole: the reply, or a code with its message.
 */
public interface AuthCallback {

    void onSuccess(DPObject result);

    void onFailure(int code, String msg);
}
