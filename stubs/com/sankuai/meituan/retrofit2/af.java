// Stand-in for the Retrofit fork's request body factory (fork not available): wraps bytes as a body.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public final class af {

    private af() {
    }

    public static RequestBody a(final byte[] content, final String contentType) {
        final byte[] bytes = content == null ? new byte[0] : content;
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(bytes);
            }
        };
    }
}
