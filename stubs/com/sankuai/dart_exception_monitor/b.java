// Stand-in for the Dart-exception monitor SDK (not available): its configuration: a() device id,
// b() user id, c() whether to report, d() token, e() app key, f() device model, g() dpid.
package com.sankuai.dart_exception_monitor;

public abstract class b {

    public abstract String a();

    public abstract String b();

    public abstract boolean c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract String g();
}
