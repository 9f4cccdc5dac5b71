// Stand-in for the HTTP part of the MApi network SDK (not available): the plain
// HttpResponse (status code, body, headers, error).
package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.http.HttpResponse;

import java.util.List;

public class a implements HttpResponse {

    private final int statusCode;
    private final Object result;
    private final List<NameValuePair> headers;
    private final Object error;

    public a(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public Object error() {
        return error;
    }

    @Override
    public String toString() {
        return "HttpResponse " + statusCode + (error != null ? " error=" + error : "");
    }
}
