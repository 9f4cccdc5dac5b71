/*
 * Lazily builds one NetworkService for the process from an OkHttp client and an NV network
 * service, both created on first use.
 */
package com.meituan.epassport.base.network;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.epassport.base.EPassportSdkManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkServiceFactory {

    /**
     * Volatile for the unlocked check in getService, so a reader never sees a partly built
     * service.
     */
    private static volatile NetworkService service;

    private NetworkServiceFactory() {
    }

    public static NetworkService getService() {
        if (service == null) {
            synchronized (NetworkServiceFactory.class) {
                if (service == null) {
                    // Built once and cached. The SDK context and debug flag that
                    // createNetworkService reads are taken at this moment, and later changes to
                    // them do not reach the service.
                    service = NetworkService.create(createHttpClient(), createNetworkService());
                }
            }
        }
        return service;
    }

    private static OkHttpClient createHttpClient() {
        // Connect and read each take a 60-second limit.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Hands the client to the metrics traffic hook.
        com.meituan.metrics.traffic.reflection.b.a(client);
        return client;
    }

    private static NVNetworkService createNetworkService() {
        NVDefaultNetworkService.Builder builder =
                new NVDefaultNetworkService.Builder(EPassportSdkManager.getContext());
        com.meituan.metrics.traffic.reflection.e.a(builder);
        // Mocking is enabled only when the SDK reports debug mode at build time.
        return builder.enableMock(EPassportSdkManager.isDebug()).build();
    }
}
