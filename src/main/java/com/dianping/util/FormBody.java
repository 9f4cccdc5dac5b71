/*
 * Request body that serializes a map of parameters as a form-encoded string in a given charset and
 * serves it as a byte stream.
 */
package com.dianping.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

public class FormBody extends StreamBody {
    private HashMap<String, String> params;
    private String charset;

    public FormBody(HashMap<String, String> params, String charset) {
        this.params = params;
        this.charset = charset;
    }

    /**
     * Keys are appended as given and only values are URL-encoded; a null value leaves "key=" with
     * nothing after it. With UTF-8, {q: "a b"} becomes "q=a+b". Pair order follows HashMap
     * iteration, not insertion.
     */
    private String encodeParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey());
            sb.append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue(), charset));
            }
        }
        return sb.toString();
    }

    @Override
    protected InputStream openStream() throws IOException {
        try {
            // Each call encodes the current params anew. An unknown charset surfaces as
            // IOException: UnsupportedEncodingException already is one, and the unchecked
            // UnsupportedCharsetException is rewrapped with its message.
            byte[] buf = encodeParams().getBytes(charset);
            return new ByteArrayInputStream(buf);
        } catch (UnsupportedCharsetException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        try {
            // Any failure, including null params, gives an empty string.
            return encodeParams();
        } catch (Exception e) {
            return "";
        }
    }

}
