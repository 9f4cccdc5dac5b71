/*
 * Decides from a record's response headers alone whether its body should be kept. A record with no
 * headers, or with no Content-Type value, is not kept.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.traffic.RequestRecord;

import java.util.List;
import java.util.Map;

/**
 * Which response bodies are worth keeping: text ones (text/*, JSON, XML, JavaScript), by the
 * response's Content-Type.
 */
public final class TrafficReportHelper {

    private TrafficReportHelper() {
    }

    public static boolean shouldCaptureBody(RequestRecord record) {
        Map<String, List<String>> headers = record.responseHeaders;
        if (headers == null) {
            return false;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Header names match regardless of case. Only the first Content-Type entry found, and
            // only its first value, decide the answer.
            if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null
                    && !header.getValue().isEmpty()) {
                String type = header.getValue().get(0).toLowerCase();
                // Example: "application/json; charset=utf-8" contains "json", so it is kept;
                // "image/png" is not.
                return type.startsWith("text/") || type.contains("json") || type.contains("xml")
                        || type.contains("javascript");
            }
        }
        return false;
    }
}
