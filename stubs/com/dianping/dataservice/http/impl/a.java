// Stand-in for the HTTP part of the MApi network SDK (not available): the plain
// HttpResponse (status code, body, error; the headers are not kept).
package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.http.HttpResponse;

import java.util.List;

public class a implements HttpResponse {

    private final int statusCode;
    private final Object result;
    private final Object error;

    public a(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.error = error;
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
