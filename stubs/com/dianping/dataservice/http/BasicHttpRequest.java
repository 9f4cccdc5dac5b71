// Stand-in for the HTTP part of the MApi network SDK (not available): an HTTP request that
// may also ask to be left out of the traffic statistics.
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

public class BasicHttpRequest extends HttpRequest {

    private final boolean disableStatistics;

    public BasicHttpRequest(String url, String method, InputStream input, List<? extends NameValuePair> headers) {
        this(url, method, input, headers, 0, false);
    }

    public BasicHttpRequest(String url, String method, InputStream input, List<? extends NameValuePair> headers,
                            long timeout, boolean disableStatistics) {
        super(url, method, input, headers, timeout);
        this.disableStatistics = disableStatistics;
    }

    public boolean disableStatistics() {
        return disableStatistics;
    }
}
