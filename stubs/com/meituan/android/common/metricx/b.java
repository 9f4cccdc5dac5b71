// Stand-in for the monitoring-base (metricx) SDK (not available): holds the monitoring
// configuration the other monitors read.
package com.meituan.android.common.metricx;

public final class b {

    /**
     * The monitoring configuration: a() app version, b() app key, c() version name, d() numeric
     * version, e() token, f() channel, g() device id, h() user id.
     */
    public abstract static class a {

        public abstract String a();

        public abstract String b();

        /**
         * The version name; empty unless the app supplies one.
         */
        public String c() {
            return "";
        }

        public abstract long d();

        public abstract String e();

        public abstract String f();

        public abstract String g();

        public abstract String h();
    }

    private static final b INSTANCE = new b();

    volatile a config;

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    public void a(a cfg) {
        config = cfg;
    }
}
