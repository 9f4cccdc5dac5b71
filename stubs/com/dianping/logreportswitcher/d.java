// Stand-in for the log-report switch SDK (not available): a(key, default) answers a remote switch.
// No switch service can be reached, so a switch answers the value last delivered to it with
// set(key, value) (by the debug tooling or a test), else the default it is asked with.
package com.dianping.logreportswitcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class d {

    private static final d INSTANCE = new d();

    private final Map<String, Boolean> switches = new ConcurrentHashMap<>();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public boolean a(String key, boolean defaultValue) {
        Boolean value = switches.get(key);
        return value != null ? value : defaultValue;
    }

    /** A null value drops the switch, so it answers its default again. */
    public void set(String key, Boolean value) {
        if (value == null) {
            switches.remove(key);
        } else {
            switches.put(key, value);
        }
    }
}
