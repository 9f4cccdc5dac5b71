package com.meituan.epassport.base;

import android.app.Application;

/**
 * Early hook called from Application.onCreate: gives the account component the application
 * context before install, so stored tokens can be read from the first screen on.
 */
public final class e {

    private e() {
    }

    public static void a(Application application) {
        EPassportSdkManager.attach(application);
    }
}
