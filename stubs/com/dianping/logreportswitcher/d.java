// Stand-in for the log-report switch SDK (not available): a(key, default) answers a remote switch.
// No switch service can be reached, so each switch answers the default it is asked with.
package com.dianping.logreportswitcher;

public final class d {

    private static final d INSTANCE = new d();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public boolean a(String key, boolean defaultValue) {
        return defaultValue;
    }
}
