// Stand-in for the performance-metrics SDK's HttpURLConnection hook (not available): records the
// URL of each connection and hands the connection back, opened through the debug tooling's proxy
// host (its address followed by the original URL) when one is set.
package com.meituan.metrics.traffic.hurl;

import com.meituan.android.testability.Testability;

import java.io.IOException;
import java.net.URL;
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
            String proxyHost = Testability.getProxyHost();
            String url = String.valueOf(connection.getURL());
            if (proxyHost != null && !url.startsWith(proxyHost)) {
                try {
                    return new URL(proxyHost + url).openConnection();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return connection;
    }
}
