// Stand-in for the web container SDK (not available): runs JS bridge calls for one Activity outside
// a page (or for a container's page). invoke() finds the handler by method name (JsHandlerFactory),
// gives it the JSON parameters and runs it; each result goes to the JsCallback with the call's
// callbackId. Handlers that have not answered yet receive the activity and permission results.
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BridgeManager {

    private static final String TAG = "BridgeManager";

    private final Activity activity;
    private final JsCallback callback;
    private final JsHost host;
    private final List<BaseJsHandler> handlers = new ArrayList<>();
    private final List<BaseJsHandler> waiting = new ArrayList<>();
    private boolean destroyed;

    public BridgeManager(Activity activity, JsCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.host = new JsHost() {
            @Override
            public Context getContext() {
                return BridgeManager.this.activity;
            }

            @Override
            public Activity getActivity() {
                return BridgeManager.this.activity;
            }
        };
    }

    /**
     * params is a JSON object text; null or empty means no parameters.
     */
    public void invoke(String method, String params, final String callbackId) {
        if (destroyed) {
            return;
        }
        JSONObject args;
        try {
            args = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            fail(callbackId, "invalid params: " + params);
            return;
        }
        final BaseJsHandler handler = JsHandlerFactory.createJsHandler(method);
        if (handler == null) {
            fail(callbackId, "no handler for " + method);
            return;
        }
        handlers.add(handler);
        waiting.add(handler);
        handler.attach(host, method, args, callbackId, result -> {
            waiting.remove(handler);
            if (!destroyed && callback != null) {
                callback.jsCallback(result);
            }
        });
        try {
            handler.exec();
        } catch (RuntimeException e) {
            Log.e(TAG, "handler " + method + " failed", e);
            handler.jsCallbackErrorMsg(String.valueOf(e.getMessage()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseJsHandler handler : new ArrayList<>(waiting)) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseJsHandler handler : new ArrayList<>(waiting)) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Drops all handlers and their subscriptions; later results are not delivered.
     */
    public void destory() {
        destroyed = true;
        for (BaseJsHandler handler : handlers) {
            JsHandlerFactory.unsubscribe(handler);
        }
        handlers.clear();
        waiting.clear();
    }

    private void fail(String callbackId, String message) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errorMsg", message);
            result.put("callbackId", callbackId);
        } catch (JSONException ignored) {
        }
        callback.jsCallback(result);
    }
}
