// Stand-in for the performance-metrics SDK's HttpURLConnection hook (not available): records the
// URL of each connection and hands the connection back unchanged.
package com.meituan.metrics.traffic.hurl;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class HurlConnectionWrapper {

    private static final List<String> urls = new ArrayList<>();

    private HurlConnectionWrapper() {
    }

    public static URLConnection wrap(URLConnection connection) {
        if (connection != null) {
            synchronized (urls) {
                urls.add(String.valueOf(connection.getURL()));
            }
        }
        return connection;
    }
}
