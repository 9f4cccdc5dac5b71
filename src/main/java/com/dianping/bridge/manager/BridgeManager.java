package com.dianping.bridge.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the pending native bridge call (handler, method, arguments, callback id, extra) and opens
 * CNBActivity, which runs it with an Activity of its own.
 */
public class BridgeManager {

    private static final BridgeManager INSTANCE = new BridgeManager();

    private BridgeHandler currentHandler;
    private String methodName;
    private String arguments;
    private String callbackId;
    private String extra;

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier pending call. NEW_TASK is added when context is not an Activity.
     */
    public synchronized void start(Context context, BridgeHandler handler, String methodName, String arguments,
                                   String callbackId, String extra) {
        this.currentHandler = handler;
        this.methodName = methodName;
        this.arguments = arguments;
        this.callbackId = callbackId;
        this.extra = extra;
        Intent intent = new Intent().setClassName(context, "com.dianping.bridge.activity.CNBActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void invoke(BridgeHandler handler, String methodName, String arguments, String callbackId, String extra) {
        if (handler != null) {
            handler.invoke(methodName, arguments, callbackId, extra);
        }
    }

    public synchronized BridgeHandler getCurrentHandler() {
        return currentHandler;
    }

    public synchronized String getMethodName() {
        return methodName;
    }

    public synchronized String getArguments() {
        return arguments;
    }

    public synchronized String getCallbackId() {
        return callbackId;
    }

    public synchronized String getExtra() {
        return extra;
    }
}
