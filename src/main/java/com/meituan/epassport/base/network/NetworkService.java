package com.meituan.epassport.base.network;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Call factory of the account API: sends each request through one shared OkHttp client.
 */
public final class NetworkService implements RawCall.RawCallFactory {

    private final RawCall.RawCallFactory delegate;

    private NetworkService(RawCall.RawCallFactory delegate) {
        this.delegate = delegate;
    }

    public static NetworkService create(OkHttpClient client) {
        return new NetworkService(OkHttp3CallFactory.create(client));
    }

    @Override
    public RawCall get(Request request) {
        return delegate.get(request);
    }
}
