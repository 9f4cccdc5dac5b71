// Stand-in for the MApi network SDK (not available): holds the process-wide MApiEnvironment.
package com.dianping.dataservice.mapi;

public final class MApiEnvironmentHolder {

    private static volatile MApiEnvironment environment;

    private MApiEnvironmentHolder() {
    }

    public static MApiEnvironment getEnvironment() {
        return environment;
    }

    public static void setEnvironment(MApiEnvironment env) {
        environment = env;
    }
}
