/*
 * Normalizes every response on the network chain so callers see one of two shapes. intercept sends
 * the request along the chain and maps each resulting response through normalizeResponse. That
 * method keeps 2xx responses that have a body unchanged and rebuilds all the others.
 */
package com.dianping.kmm.base.lib.mapi;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;
import rx.functions.Func1;

public class TunnelInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(RxInterceptor.a chain) {

        return chain.a(chain.a()).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                return normalize(response);
            }
            Response normalize(Response response){
                return normalizeResponse(response);
            }
        });


    }

    protected Response normalizeResponse(Response response){

        // A null result skips checkStatus and ends in a response built only from the status code
        // and the error, with headers dropped; for example, status 200 with a null result is still
        // rebuilt this way.
        final Response normalized = response.result() != null ? checkStatus(response) : null;
        // 状态码正确，结果返回正确
        if (normalized != null) {
            return normalized;
        }
        // 其余情况，一律返回错误结果
        return new Response.a()
                .c(response.statusCode())
                .a(response.error())
                .a();

    }


    private Response checkStatus(Response response) {
        Response normalized = null;
        // Integer division picks the status class: 204/100 is 2, so the response passes through as
        // is; 404/100 is 4, so status, headers and body are copied into a new response together
        // with a fixed value.
        if (response.statusCode() / 100 == 2) {
            if (response != null) {
                normalized = response;
            }
        } else {

            normalized = new Response.a()
                    .c(response.statusCode())
                    .a(response.headers())
                    .b(response.result())
                    .a(com.dianping.dataservice.mapi.impl.a.a).a();
        }
        return normalized;
    }


}
