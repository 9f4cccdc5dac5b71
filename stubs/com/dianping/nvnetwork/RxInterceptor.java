// Stand-in for the NV network SDK (not available): a step in the network service's chain.
// chain.a() is the request; chain.a(request) runs the rest of the chain and the HTTP call.
package com.dianping.nvnetwork;

import rx.Observable;

public interface RxInterceptor {

    Observable<Response> intercept(a chain);

    interface a {

        Request a();

        Observable<Response> a(Request request);
    }
}
