package com.meituan.android.mss.utils;

/**
 * Where the storage service is reached. Environment 0 is the test service on the development
 * machine (loopback), 1 the online service.
 */
public class EndpointProvider {

    public static final int ENV_TEST = 0;
    public static final int ENV_ONLINE = 1;

    private static final String[] HOSTS = {"127.0.0.1:9000", "mss.example"};
    private static final String[] ENDPOINTS = {"http://" + HOSTS[ENV_TEST], "https://" + HOSTS[ENV_ONLINE]};

    private static volatile int environment = ENV_ONLINE;

    /**
     * Any value other than 0 selects the online service.
     */
    public static void setEnvironment(int env) {
        environment = env == ENV_TEST ? ENV_TEST : ENV_ONLINE;
    }

    /**
     * Scheme and host, without a trailing slash; object URLs are endpoint + "/" + bucket + "/" + key.
     */
    public static String getEndpoint() {
        return ENDPOINTS[environment];
    }

    /**
     * The value of the Host header.
     */
    public static String getHost() {
        return HOSTS[environment];
    }
}
