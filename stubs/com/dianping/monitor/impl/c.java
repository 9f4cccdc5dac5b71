// Stand-in for the monitoring SDK (not available): the monitor's global settings; a(boolean)
// sends the following reports to the test environment (true) or to production (false).
package com.dianping.monitor.impl;

public final class c {

    private static volatile boolean testEnv;

    private c() {
    }

    public static void a(boolean test) {
        testEnv = test;
    }

    static boolean isTestEnv() {
        return testEnv;
    }
}
