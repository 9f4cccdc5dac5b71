// Stand-in for the dynamic resource delivery (DD) SDK (not available): the loader of one business.
package com.meituan.met.mercury.load.core;

public final class g {

    private g() {
    }

    public static d a(String busId) {
        return new d(busId);
    }
}
