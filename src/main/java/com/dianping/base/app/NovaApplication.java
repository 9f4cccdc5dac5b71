package com.dianping.base.app;

import android.app.Application;

import com.dianping.kmm.base.common.BasicApplication;

/**
 * The old framework's view of the application: the running app.
 */
public class NovaApplication {

    private NovaApplication() {
    }

    public static Application instance() {
        return BasicApplication.getInstance();
    }
}
