// Stand-in for the web container SDK (not available): base of a JS bridge handler. The bridge
// makes one per call, attaches the host, method, JSON parameters and callbackId, then runs exec();
// the handler answers through jsCallback / jsCallbackErrorMsg (the callbackId is added).
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsHandler implements JsHandler {

    private JsHost host;
    private String method;
    private JSONObject args = new JSONObject();
    private String callbackId;
    private JsCallback sink;

    public final void attach(JsHost host, String method, JSONObject args, String callbackId, JsCallback sink) {
        this.host = host;
        this.method = method;
        this.args = args != null ? args : new JSONObject();
        this.callbackId = callbackId;
        this.sink = sink;
    }

    public abstract void exec();

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public JsHost jsHost() {
        return host;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getArgs() {
        return args;
    }

    /**
     * The privacy scene token the page passed ("sceneToken"), or "".
     */
    public String getSceneToken() {
        return args.optString("sceneToken");
    }

    /**
     * Sends result (copied, with this call's callbackId added) to the caller.
     */
    @Override
    public void jsCallback(JSONObject result) {
        JSONObject out;
        try {
            out = result != null ? new JSONObject(result.toString()) : new JSONObject();
            out.put("callbackId", callbackId);
        } catch (JSONException e) {
            out = new JSONObject();
        }
        if (sink != null) {
            sink.jsCallback(out);
        }
    }

    @Override
    public void jsCallbackErrorMsg(String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errorMsg", errorMsg);
        } catch (JSONException ignored) {
        }
        jsCallback(result);
    }
}
