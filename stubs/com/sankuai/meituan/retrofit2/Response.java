// Stand-in for the Retrofit fork's response (fork not available): status, headers and the converted body.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

public final class Response<T> {
    private final RawResponse raw;
    private final T body;
    private final ResponseBody errorBody;

    private Response(RawResponse raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    static <T> Response<T> success(T body, RawResponse raw) {
        return new Response<>(raw, body, null);
    }

    static <T> Response<T> error(ResponseBody errorBody, RawResponse raw) {
        return new Response<>(raw, null, errorBody);
    }

    public int code() {
        return raw.code();
    }

    public String message() {
        return raw.reason();
    }

    public List<Header> headers() {
        return raw.headers();
    }

    public boolean isSuccessful() {
        return raw.code() >= 200 && raw.code() < 300;
    }

    /**
     * The converted body of a 2xx response; null otherwise.
     */
    public T body() {
        return body;
    }

    /**
     * The buffered body of a non-2xx response; null for a 2xx one.
     */
    public ResponseBody errorBody() {
        return errorBody;
    }
}
