// Stand-in for the remote-config (Horn) SDK (not available): holder of the default uuid provider.
package com.meituan.android.common.horn.extra.uuid;

public final class d {

    private static final d INSTANCE = new d();

    private final b provider = new b() {
    };

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public b b() {
        return provider;
    }
}
