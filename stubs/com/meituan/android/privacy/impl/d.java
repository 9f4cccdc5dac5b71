// Stand-in for the privacy SDK (not available): its set-up with the app's identity (see y).
package com.meituan.android.privacy.impl;

import android.content.Context;

import com.meituan.android.privacy.interfaces.y;

public final class d {

    private static volatile Context appContext;
    private static volatile y identity;

    private d() {
    }

    public static void a(Context context, y appIdentity) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        identity = appIdentity;
    }
}
