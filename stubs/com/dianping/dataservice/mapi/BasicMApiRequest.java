// Stand-in for the MApi network SDK (not available): the plain MApiRequest, with the static
// factories for a GET (create) and a form POST (createPost, alternating names and values).
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DecodingFactory;

import java.io.InputStream;
import java.util.List;

public class BasicMApiRequest<T> implements MApiRequest<T> {

    private final String url;
    private final String method;
    private final InputStream input;
    private final CacheType cacheType;
    private final boolean disableStatistics;
    private final DecodingFactory<T> decoder;
    private List<NameValuePair> headers;
    private String cacheKey;

    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                            boolean disableStatistics, List<NameValuePair> headers) {
        this(url, method, input, cacheType, disableStatistics, headers, null);
    }

    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                            boolean disableStatistics, List<NameValuePair> headers, DecodingFactory<T> decoder) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.input = input;
        this.cacheType = cacheType == null ? CacheType.NORMAL : cacheType;
        this.disableStatistics = disableStatistics;
        this.headers = headers;
        this.decoder = decoder;
    }

    public static <T> BasicMApiRequest<T> create(String url, CacheType cacheType) {
        return new BasicMApiRequest<>(url, "GET", null, cacheType, false, null, null);
    }

    public static <T> BasicMApiRequest<T> create(String url, CacheType cacheType, DecodingFactory<T> decoder) {
        return new BasicMApiRequest<>(url, "GET", null, cacheType, false, null, decoder);
    }

    public static <T> BasicMApiRequest<T> createPost(String url, String... nameValues) {
        return new BasicMApiRequest<>(url, "POST", new FormInputStream(nameValues), CacheType.DISABLED, false, null, null);
    }

    public static <T> BasicMApiRequest<T> createPost(String url, DecodingFactory<T> decoder, String... nameValues) {
        return new BasicMApiRequest<>(url, "POST", new FormInputStream(nameValues), CacheType.DISABLED, false, null, decoder);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public void setHeaders(List<NameValuePair> headers) {
        this.headers = headers;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public DecodingFactory<T> decoder() {
        return decoder;
    }

    @Override
    public long timeout() {
        return 0;
    }

    @Override
    public boolean disableStatistics() {
        return disableStatistics;
    }

    /** Key the response cache files this request under; the url unless set. */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String cacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
