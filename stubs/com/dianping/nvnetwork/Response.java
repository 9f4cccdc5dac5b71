// Stand-in for the NV network SDK (not available): the answer to a Request: status code
// (negative when no HTTP answer arrived), body bytes, headers and the error that stopped it. Built
// with Response.a: c(status), b(body), a(headers), a(error), a() to build.
package com.dianping.nvnetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Response {

    private final int statusCode;
    private final byte[] result;
    private final Map<String, String> headers;
    private final List<HeaderEntry> headerList;
    private final Object error;
    private final FullLinkIntervalModel fullLinkIntervalModel;

    private Response(a builder) {
        this.statusCode = builder.statusCode;
        this.result = builder.result;
        this.headers = builder.headers;
        this.headerList = builder.headerList;
        this.error = builder.error;
        this.fullLinkIntervalModel = builder.fullLinkIntervalModel;
    }

    public int statusCode() {
        return statusCode;
    }

    public byte[] result() {
        return result;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public Object error() {
        return error;
    }

    public List<HeaderEntry> getHeaderList() {
        if (headerList != null) {
            return headerList;
        }
        if (headers == null) {
            return Collections.emptyList();
        }
        List<HeaderEntry> list = new ArrayList<>();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            list.add(new HeaderEntry(e.getKey(), e.getValue()));
        }
        return list;
    }

    public FullLinkIntervalModel getFullLinkIntervalModel() {
        return fullLinkIntervalModel;
    }

    /** A 2xx answer with no error. */
    public boolean isSuccess() {
        return statusCode / 100 == 2 && error == null;
    }

    @Override
    public String toString() {
        return "Response " + statusCode + (error != null ? " error=" + error : "");
    }

    public static class a {

        private int statusCode;
        private byte[] result;
        private Map<String, String> headers;
        private List<HeaderEntry> headerList;
        private Object error;
        private FullLinkIntervalModel fullLinkIntervalModel;

        public a c(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public a b(byte[] result) {
            this.result = result;
            return this;
        }

        public a a(Map<String, String> headers) {
            this.headers = headers == null ? null : new HashMap<>(headers);
            return this;
        }

        public a a(Object error) {
            this.error = error;
            return this;
        }

        a headerList(List<HeaderEntry> list) {
            this.headerList = list;
            return this;
        }

        a interval(FullLinkIntervalModel model) {
            this.fullLinkIntervalModel = model;
            return this;
        }

        public Response a() {
            return new Response(this);
        }
    }
}
