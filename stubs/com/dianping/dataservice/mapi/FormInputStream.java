// Stand-in for the MApi network SDK (not available): a form body built from alternating
// names and values, URL-encoded as UTF-8 ("a=1&b=x%20y"). A pair whose value is null is left out.
package com.dianping.dataservice.mapi;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FormInputStream extends ByteArrayInputStream {

    public FormInputStream(String... nameValues) {
        super(encode(nameValues).getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String[] nameValues) {
        StringBuilder sb = new StringBuilder();
        if (nameValues == null) {
            return "";
        }
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i] == null || nameValues[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
