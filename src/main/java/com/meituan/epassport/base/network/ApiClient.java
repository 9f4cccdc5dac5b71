/*
 * Hands out account API service proxies built from one cached Retrofit instance. Each create call
 * goes through retrofit(), which compares the current EnvironmentConfig scheme and host with the
 * base URL the cache was built for. A service made before the scheme or host changes stays bound
 * to the older instance and its old base URL.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.network.interceptor.EPassportHeaderInterceptor;
import com.meituan.epassport.base.network.interceptor.EPassportResponseInterceptor;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.schedulers.Schedulers;

/**
 * Builds the account API interfaces against EnvironmentConfig's scheme and host. The Retrofit
 * instance is rebuilt when the host or scheme changes.
 */
public final class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * The environment is read on every call, so a service should be created after the scheme and
     * host are set.
     */
    public <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    /**
     * Synchronized so that two threads seeing a changed URL cannot both build and interleave their
     * writes of retrofit and retrofitBaseUrl.
     */
    private synchronized Retrofit retrofit() {
        String baseUrl = EnvironmentConfig.INSTANCE.getScheme() + "://" + EnvironmentConfig.INSTANCE.getHost();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(NetworkServiceFactory.getService())
                    .addInterceptor(new EPassportHeaderInterceptor())
                    .addInterceptor(new EPassportResponseInterceptor())
                    .addConverterFactory(ConverterFactoryHolder.INSTANCE.getConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            // Recorded only after build returns; if build throws, neither field changes and the
            // next call tries again.
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
