// Stand-in for the Retrofit fork's NV header helpers (fork not available): header lookups on the
// NV network SDK's header maps.
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import java.util.Map;

final class HeaderUtils {

    private HeaderUtils() {
    }

    /**
     * The value of that header, ignoring case; null when absent.
     */
    static String getHeader(Map<String, String> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The Content-Length header, or -1 when absent or not a number.
     */
    static long getContentLength(Map<String, String> headers) {
        String value = getHeader(headers, "Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
