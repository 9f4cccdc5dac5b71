// Stand-in for the NV network SDK (not available): one HTTP request: url, method, body
// stream, headers (added to in place by addHeaders), timeout in milliseconds (0: client default)
// and an optional proxy (the builder's cache type and statistics switch are not kept).
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.cache.c;

import java.io.InputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public class Request {

    private final String url;
    private final String method;
    private final InputStream input;
    private final HashMap<String, String> headers;
    private final int timeout;
    private final Proxy proxy;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method == null ? "GET" : builder.method;
        this.input = builder.input;
        this.headers = new HashMap<>(builder.headers);
        this.timeout = builder.timeout;
        this.proxy = builder.proxy;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public InputStream input() {
        return input;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public int timeout() {
        return timeout;
    }

    public Proxy proxy() {
        return proxy;
    }

    public void addHeaders(Map<String, String> more) {
        if (more != null) {
            headers.putAll(more);
        }
    }

    public void addHeaders(String name, String value) {
        headers.put(name, value);
    }

    public Builder newBuilder() {
        Builder builder = new Builder()
                .url(url)
                .method(method)
                .input(input)
                .headers(headers)
                .timeout(timeout)
                .proxy(proxy);
        return builder;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {

        private String url;
        private String method;
        private InputStream input;
        private final HashMap<String, String> headers = new HashMap<>();
        private int timeout;
        private Proxy proxy;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder defaultCacheType(c cacheType) {
            return this;
        }

        public Builder disableStatistics(boolean disable) {
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
