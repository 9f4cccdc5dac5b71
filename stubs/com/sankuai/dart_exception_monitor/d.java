// Stand-in for the Dart-exception monitor SDK (not available): keeps the context and
// configuration it is set up with.
package com.sankuai.dart_exception_monitor;

import android.content.Context;

public final class d {

    private static final d INSTANCE = new d();

    private volatile Context appContext;
    private volatile b config;

    private d() {
    }

    public static d b() {
        return INSTANCE;
    }

    public void a(Context context, b cfg) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = cfg;
    }
}
