// Stand-in for the MApi network SDK (not available): holds the provider the MApi services
// read their headers and identity from.
package com.dianping.dataservice.mapi;

public final class MApiServiceConfig {

    private static volatile MApiServiceProvider provider;

    private MApiServiceConfig() {
    }

    public static void config(MApiServiceProvider serviceProvider) {
        provider = serviceProvider;
    }

    public static MApiServiceProvider provider() {
        return provider;
    }
}
