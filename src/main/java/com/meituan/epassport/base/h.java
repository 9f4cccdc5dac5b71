package com.meituan.epassport.base;

/**
 * Settings the host app hands to the account component in EPassportSdkManager.install. The
 * request headers carry a() app key, b() app version, c() business source, d() device uuid,
 * g() part type and h() part key; i() turns on debug logging. The other getters are host
 * settings this component keeps with the config but does not read.
 */
public interface h {

    String a();

    String b();

    int c();

    String d();

    String e();

    String f();

    int g();

    String h();

    boolean i();

    String j();

    String k();

    String l();

    String m();

    String n();

    String o();

    boolean p();

    String q();

    String r();

    int s();
}
