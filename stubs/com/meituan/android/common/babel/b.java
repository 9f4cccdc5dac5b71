// Stand-in for the log-report (babel) SDK (not available): the reporting identity. Letters as
// the SDK names them; values are free strings (app key, version, build, device id, token,
// channel).
package com.meituan.android.common.babel;

public interface b {

    String a();

    String b();

    String c();

    String d();

    String e();

    String f();
}
