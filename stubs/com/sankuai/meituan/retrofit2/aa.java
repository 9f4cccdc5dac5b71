// Stand-in for the Retrofit fork's multipart body (fork not available): parts of a multipart/form-data request.
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okio.Buffer;

public final class aa {

    private aa() {
    }

    /**
     * Joins the parts into one multipart/form-data body.
     */
    static RequestBody form(List<b> parts) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (b part : parts) {
            builder.addFormDataPart(part.name, part.filename, toOkHttp(part.body));
        }
        MultipartBody body = builder.build();
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return af.a(buffer.readByteArray(), String.valueOf(body.contentType()));
    }

    private static okhttp3.RequestBody toOkHttp(final RequestBody body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        String type = body.contentType();
        return okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
    }

    /**
     * One form-data part.
     */
    public static final class b {
        final String name;
        final String filename;
        final RequestBody body;

        private b(String name, String filename, RequestBody body) {
            this.name = name;
            this.filename = filename;
            this.body = body;
        }

        /**
         * A part named name; filename may be null for a plain field.
         */
        public static b a(String name, String filename, RequestBody body) {
            if (name == null || body == null) {
                throw new NullPointerException("name == null || body == null");
            }
            return new b(name, filename, body);
        }
    }
}
