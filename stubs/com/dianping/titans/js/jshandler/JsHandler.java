// Stand-in for the web container SDK (not available): the answering side of one JS bridge call.
package com.dianping.titans.js.jshandler;

import org.json.JSONObject;

public interface JsHandler {

    void jsCallback(JSONObject result);

    void jsCallbackErrorMsg(String errorMsg);
}
