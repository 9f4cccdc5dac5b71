/*
 * Posts a request body to the log upload service and returns the response body when the status is
 * 200. doPost resolves relative paths against a beta or production base URL through buildUrl. It
 * opens the connection through a pluggable ConnectionFactory, streams the body through a pooled
 * 1024-byte buffer, and reads the reply through that same buffer. Errors are logged instead of
 * thrown, so callers get null for a failure or for any non-200 status.
 */
package com.dianping.networklog;

import android.util.Log;

import com.meituan.metrics.traffic.hurl.HurlConnectionWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LoganHttpClient {

    /**
     * Shared by all calls. Each doPost takes one buffer and hands it back in its finally block,
     * and uses it for both the upload and the download of that request.
     */
    private static final BufferPool bufferPool = new BufferPool(1024);
    private static LoganHttpClient instance;
    private ConnectionFactory connectionFactory;

    public static LoganHttpClient getInstance() {
        return instance != null ? instance : SingletonHolder.INSTANCE;
    }

    public LoganHttpClient() {
        this(new DefaultConnectionFactory());
    }

    public LoganHttpClient(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    String buildUrl(String url) {
        String baseUrl;
        if (Logan.beta) {
            baseUrl = "http://log-upload.test.example/";
        } else {
            baseUrl = "https://log-upload.example/";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("/")) {
                return baseUrl + url.substring(1);
            }
            return baseUrl + url;
        }
        return url;
    }

    /**
     * Returns null for a null url, for an exception, or for any status other than 200. When url is
     * non-null, the caller's inputStream is passed to IoUtils.closeQuietly in the finally block,
     * so callers should not reuse it afterwards.
     */
    public byte[] doPost(String url, InputStream inputStream, Map<String, String> headers) {
        if (url == null) {
            return null;
        }
        url = buildUrl(url);
        byte[] result = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        if (Logan.debug) {
            Log.d("LoganHttpClient", "[doPostRequest] " + url);
            Log.d("LoganHttpClient", "[doPostRequest] " + headers);
        }
        byte[] buffer = bufferPool.obtain(1024);
        try {
            URL reqUrl = new URL(url);
            conn = connectionFactory.openConnection(reqUrl);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // With no body, output is never enabled, so the POST goes out without content.
            if (inputStream != null) {
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                while (true) {
                    int readBytes = inputStream.read(buffer);
                    if (readBytes == -1) {
                        break;
                    }
                    os.write(buffer, 0, readBytes);
                }
                os.flush();
            }
            int responseCode = conn.getResponseCode();
            if (Logan.debug) {
                Log.d("LoganHttpClient", "[doPostRequest] resp code: " + responseCode);
            }
            // Only a 200 response is read. Any other code leaves result null even if the server
            // sent a body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                is = conn.getInputStream();
                while (true) {
                    int readBytes = is.read(buffer);
                    if (readBytes == -1) {
                        break;
                    }
                    bos.write(buffer, 0, readBytes);
                }
                result = bos.toByteArray();
            }
            if (Logan.debug) {
                Log.d("LoganHttpClient", "doPostRequest response: " + (result == null ? null : new String(result)));
            }
            // Recorded through Logan.w whatever the debug flag is, unlike the Log.d calls above.
            Logan.w("doPostRequest response:" + (result == null ? null : new String(result)), 1);
        } catch (Exception e) {
            if (Logan.debug) {
                Log.w("LoganHttpClient", "network error", e);
            }
            Logan.w("doPostRequest exception:" + Log.getStackTraceString(e), 1);
        } finally {
            // Runs on success and failure alike, so the buffer returns to the pool and the
            // connection is disconnected even after a logged exception.
            bufferPool.recycle(buffer);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Wraps each opened connection with HurlConnectionWrapper. Other code can pass a different
     * ConnectionFactory through the constructor.
     */
    private static class DefaultConnectionFactory implements ConnectionFactory {
        @Override
        public HttpURLConnection openConnection(URL url) throws IOException {
            return (HttpURLConnection) HurlConnectionWrapper.wrap(url.openConnection());
        }
    }

    private static class SingletonHolder {
        static final LoganHttpClient INSTANCE = new LoganHttpClient();
    }

    interface ConnectionFactory {
        HttpURLConnection openConnection(URL url) throws IOException;
    }

}
