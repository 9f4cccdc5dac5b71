// Stand-in for the codec helper of the platform's common utilities (not available): Base64 of
// bytes and back, over java.util.Base64.
package com.sankuai.common.utils;

import java.util.Base64;

public final class CodecUtils {

    private CodecUtils() {
    }

    /** Base64 text of the bytes; null for null. */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    /** The bytes of Base64 text; null for null. */
    public static byte[] decode(String text) {
        return text == null ? null : Base64.getDecoder().decode(text);
    }
}
