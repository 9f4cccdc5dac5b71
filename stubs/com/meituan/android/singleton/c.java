// Stand-in for the app-singleton SDK (not available): holds the network factory the kernel
// network layer is set up with.
package com.meituan.android.singleton;

import android.app.Application;

import com.sankuai.meituan.kernel.net.INetFactory;

public final class c {

    private static volatile INetFactory netFactory;
    private static volatile Object netConfig;

    private c() {
    }

    public static void a(Application app, INetFactory factory, Object config) {
        a.a(app);
        netFactory = factory;
        netConfig = config;
    }
}
