// Stand-in for the HTTP part of the MApi network SDK (not available): a plain HTTP request
// (url, method, body stream, headers, timeout in milliseconds; 0 means the client default).
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.Request2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HttpRequest implements Request2 {

    private final String url;
    private final String method;
    private final InputStream input;
    private final List<NameValuePair> headers;
    private final long timeout;

    public HttpRequest(String url, String method, InputStream input, List<? extends NameValuePair> headers) {
        this(url, method, input, headers, 0);
    }

    public HttpRequest(String url, String method, InputStream input, List<? extends NameValuePair> headers, long timeout) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.input = input;
        this.headers = headers == null ? null : new ArrayList<NameValuePair>(headers);
        this.timeout = timeout;
    }

    @Override
    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public InputStream input() {
        return input;
    }

    public List<NameValuePair> headers() {
        return headers;
    }

    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
