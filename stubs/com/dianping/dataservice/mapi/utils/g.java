// Stand-in for the MApi network SDK (not available): the MApi debug settings; a(int)
// sets the level of the service's request logging (android.util.Log priority; lower logs more).
package com.dianping.dataservice.mapi.utils;

public final class g {

    private static final g INSTANCE = new g();

    private volatile int logLevel = Integer.MAX_VALUE;

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    public void a(int level) {
        logLevel = level;
    }

    public int b() {
        return logLevel;
    }
}
