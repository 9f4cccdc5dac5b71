// Stand-in for the host app's share settings (not available): the business the shares belong to,
// which is this app (its package name).
package com.meituan.android.base.share;

import android.app.Application;

public final class ShareConfigProvider {

    private ShareConfigProvider() {
    }

    public static String getBelong() {
        Application app = com.meituan.android.singleton.a.getApplication();
        return app == null ? "" : app.getPackageName();
    }
}
