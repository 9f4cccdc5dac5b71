// Stand-in for the remote-config (Horn) SDK (not available): the init configuration (uuid and
// push providers, mode) handed to Horn.init.
package com.meituan.android.common.horn;

public class e {

    public com.meituan.android.common.horn.extra.uuid.b a() {
        return com.meituan.android.common.horn.extra.uuid.d.a().b();
    }

    public com.meituan.android.common.horn.extra.sharkpush.b b() {
        return com.meituan.android.common.horn.extra.sharkpush.d.a().b();
    }

    public int c() {
        return 0;
    }
}
