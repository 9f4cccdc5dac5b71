/*
 * Builds one Retrofit instance per client with its own interceptor and XML converter. All clients
 * share a single static call factory, which combines an OkHttp client with 60-second timeouts and
 * a network service. The factory is built once under double-checked locking from the first
 * client's context. Later contexts never reach it.
 */
package com.meituan.android.mss.net;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.android.mss.converterxml.XmlConverterFactory;
import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.metrics.traffic.reflection.e;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.u;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * MssClient 内部持有单例 CallFactory, 初始化时需传入拦截器
 */
public class MssClient {
    /**
     * volatile so the unlocked first check in createCallFactory sees a fully built factory, never
     * a partly built one.
     */
    private static volatile RawCall.RawCallFactory callFactory;
    private final Context context;

    private final Retrofit retrofit;

    /**
     * An instance method because the first build needs this client's context; every later call
     * returns the cached factory whatever the context.
     */
    private RawCall.RawCallFactory createCallFactory() {
        if (callFactory == null) {
            synchronized (MssClient.class) {
                if (callFactory == null) {
                    com.sankuai.meituan.retrofit2.callfactory.ok3nv.a factory = com.sankuai.meituan.retrofit2.callfactory.ok3nv.a.a(createOkHttpClient(), createNetworkService(context));
                    factory.a(false);
                    callFactory = factory;
                }
            }
        }
        return callFactory;
    }

    private static NVNetworkService createNetworkService(Context context) {
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(context);
        e.a(builder);
        return builder.build();
    }

    private static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        TrafficReflection.attach(builder);

        return builder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }


    /**
     * Private, so clients are made through create, which passes the application context.
     */
    private MssClient(Context context, u interceptor) {
        this.context = context;
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://mss.example")
                .addConverterFactory(XmlConverterFactory.createDefault())
                .addInterceptor(interceptor)
                .callFactory(createCallFactory())
        ;

        retrofit = builder.build();

    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the application context is kept, and on the first call it is also the context the
     * shared network service is built from.
     */
    public static MssClient create(Context context, u interceptor) {
        return new MssClient(context.getApplicationContext(), interceptor);
    }
}
