// Stand-in for the device-fingerprint SDK (not available): the app-supplied values that go into
// a fingerprint. a() a time stamp (0 = now), b() app version code, c()/d() business and source
// tags, e() extra info, f() uuid, g() device id, h() extra text, i() dpid, j() app key.
package com.meituan.android.common.fingerprint.provider;

import com.meituan.android.common.fingerprint.info.f;

public interface a {

    long a();

    String b();

    String c();

    String d();

    f e();

    String f();

    String g();

    String h();

    String i();

    String j();
}
