// Stand-in for the app-singleton SDK (not available): holds the Application for SDKs that need
// one.
package com.meituan.android.singleton;

import android.app.Application;

public final class a {

    private static volatile Application application;

    private a() {
    }

    public static void a(Application app) {
        application = app;
    }

    /** The Application held, for the other SDK stand-ins; null before a(app). */
    public static Application getApplication() {
        return application;
    }
}
