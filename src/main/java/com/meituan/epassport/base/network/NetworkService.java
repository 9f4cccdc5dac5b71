package com.meituan.epassport.base.network;

import com.sankuai.meituan.retrofit2.Request;
import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.a;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Call factory of the account API: sends each request through the NV network service, with the
 * shared OkHttp client beside it.
 */
public final class NetworkService implements RawCall.RawCallFactory {

    private final RawCall.RawCallFactory delegate;

    private NetworkService(RawCall.RawCallFactory delegate) {
        this.delegate = delegate;
    }

    public static NetworkService create(OkHttpClient client, NVNetworkService nvService) {
        return new NetworkService(a.a(client, nvService));
    }

    @Override
    public RawCall get(Request request) {
        return delegate.get(request);
    }
}
