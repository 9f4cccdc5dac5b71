package com.meituan.epassport.base.network;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.epassport.base.EPassportSdkManager;
import com.squareup.okhttp.u;

import java.util.concurrent.TimeUnit;

public class NetworkServiceFactory {

    private static volatile NetworkService service;

    private NetworkServiceFactory() {
    }

    /**
     * Lazily builds one shared NetworkService from an OkHttp client and an NV network service.
     */
    public static NetworkService getService() {
        if (service == null) {
            synchronized (NetworkServiceFactory.class) {
                service = NetworkService.create(createHttpClient(), createNetworkService());
            }
        }
        return service;
    }

    private static u createHttpClient() {
        final u client = new u();
        // Hands the client to the metrics traffic hook before the timeouts are set.
        com.meituan.metrics.traffic.reflection.b.a(client);
        // Both calls take a 60-second limit.
        client.a(60, TimeUnit.SECONDS);
        client.b(60, TimeUnit.SECONDS);
        return client;
    }

    private static NVNetworkService createNetworkService() {
        NVDefaultNetworkService.Builder builder =
                new NVDefaultNetworkService.Builder(EPassportSdkManager.getContext());
        com.meituan.metrics.traffic.reflection.e.a(builder);
        // Mocking follows EPassportSdkManager.isDebug(), after the builder is passed to the
        // metrics hook.
        return builder.enableMock(EPassportSdkManager.isDebug()).build();
    }
}
