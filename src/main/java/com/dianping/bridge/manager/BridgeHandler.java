package com.dianping.bridge.manager;

import android.content.Context;
import android.content.Intent;

/**
 * Runs one native bridge call that needs an Activity; CNBActivity lends it one through setContext
 * and takes it back with setContext(null).
 */
public abstract class BridgeHandler {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void invoke(String methodName, String arguments, String callbackId, String extra);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
