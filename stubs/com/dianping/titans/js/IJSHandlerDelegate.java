// Stand-in for the web container SDK (not available): how a bridge performer answers one call.
package com.dianping.titans.js;

import android.content.Context;

public interface IJSHandlerDelegate<T> {

    void successCallback(T result);

    void failCallback(T result);

    Context getContext();

    JsHost getJsHost();
}
