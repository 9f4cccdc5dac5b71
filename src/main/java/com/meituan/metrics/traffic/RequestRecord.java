package com.meituan.metrics.traffic;

import java.util.List;
import java.util.Map;

/**
 * One request as the traffic monitor follows it: its url, times, type, byte counts, status and
 * headers.
 */
public class RequestRecord {

    /**
     * What a caller adds to a request: timing (durationMs below 0 while unset), whether it also
     * counts as a main record, its error and the captured response body.
     */
    public static class RequestExtra {
        public long durationMs = -1;
        public long startMs;
        public long endMs;
        public boolean enabled;
        public Throwable error;
        public byte[] body;
    }

    public String url;
    public final long startTime = System.currentTimeMillis();
    public long endTime;
    public long duration;
    /** web 1, primary 0, secondary 2, other 3; -1 until the response. */
    public int trafficType = -1;
    public RequestExtra extra;
    public long requestBytes;
    public long responseBytes;
    public int statusCode;
    public String reason;
    public Map<String, List<String>> requestHeaders;
    public Map<String, List<String>> responseHeaders;

    RequestRecord(String url) {
        this.url = url;
    }

    void setRequestHeaders(String currentUrl, Map<String, List<String>> headers) {
        if (currentUrl != null) {
            url = currentUrl;
        }
        requestHeaders = headers;
    }

    void addRequestBytes(long bytes) {
        requestBytes += bytes;
    }

    void addResponseBytes(long bytes) {
        responseBytes += bytes;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    void setResponseHeaders(String reason, Map<String, List<String>> headers) {
        this.reason = reason;
        responseHeaders = headers;
    }

    void setExtra(RequestExtra extra) {
        this.extra = extra;
    }
}
