/*
 * Callback contract: onSuccess receives a decoded DPObject, and onError receives a code and a
 * message.
 */
package com.dianping.kmm.base.network;

import com.dianping.archive.DPObject;

public interface SyncCallBack {

    void onSuccess(DPObject object);

    void onError(int code,String error);
}
