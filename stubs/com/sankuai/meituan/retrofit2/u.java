// Stand-in for the Retrofit fork's interceptor (fork not available): sees and may rewrite each request.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public interface u {

    RawResponse intercept(a chain) throws IOException;

    /**
     * The rest of the chain: a() is the request so far, a(request) sends it on.
     */
    interface a {
        Request a();

        RawResponse a(Request request) throws IOException;
    }
}
