// Stand-in for the web container SDK (not available): receives each result of a JS bridge call,
// with the call's callbackId in it.
package com.dianping.titans.js;

import org.json.JSONObject;

public interface JsCallback {

    void jsCallback(JSONObject result);
}
