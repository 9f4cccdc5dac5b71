package com.meituan.android.mss.utils;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * The naming rules of the storage service, checked before a request is built. Bucket and key go
 * into the request path unencoded, so a key may not hold the characters that end or escape a path.
 */
public class NameValidator {

    private static final Pattern BUCKET = Pattern.compile("[a-z0-9][a-z0-9.-]{1,61}[a-z0-9]");
    private static final Pattern IP_ADDRESS = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
    private static final int MAX_KEY_BYTES = 1024;

    /**
     * 3 to 63 characters of lower-case letters, digits, dots and hyphens, starting and ending
     * with a letter or digit; labels between dots are not empty and do not start or end with a
     * hyphen; not in the form of an IP address.
     */
    public static boolean isValidBucketName(String bucket) {
        if (bucket == null || !BUCKET.matcher(bucket).matches() || IP_ADDRESS.matcher(bucket).matches()) {
            return false;
        }
        return !bucket.contains("..") && !bucket.contains(".-") && !bucket.contains("-.");
    }

    /**
     * 1 to 1024 bytes of UTF-8, not starting with '/', without control characters, '\', '?', '#'
     * or '%'.
     */
    public static boolean isValidObjectName(String key) {
        if (StringUtils.isEmpty(key) || key.startsWith("/")
                || key.getBytes(Charset.forName("UTF-8")).length > MAX_KEY_BYTES) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\\' || c == '?' || c == '#' || c == '%') {
                return false;
            }
        }
        return true;
    }
}
