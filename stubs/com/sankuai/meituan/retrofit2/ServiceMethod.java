// Part of the stand-in for the Retrofit fork (fork not available): reads one interface method's
// annotations and builds its requests and converts its responses.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.b;
import com.sankuai.meituan.retrofit2.http.c;
import com.sankuai.meituan.retrofit2.http.d;
import com.sankuai.meituan.retrofit2.http.e;
import com.sankuai.meituan.retrofit2.http.f;
import com.sankuai.meituan.retrofit2.http.g;
import com.sankuai.meituan.retrofit2.http.k;
import com.sankuai.meituan.retrofit2.http.l;
import com.sankuai.meituan.retrofit2.http.m;
import com.sankuai.meituan.retrofit2.http.n;
import com.sankuai.meituan.retrofit2.http.r;
import com.sankuai.meituan.retrofit2.http.s;
import com.sankuai.meituan.retrofit2.http.t;
import com.sankuai.meituan.retrofit2.http.w;
import com.sankuai.meituan.retrofit2.http.y;
import com.sankuai.meituan.retrofit2.http.z;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okio.Buffer;

final class ServiceMethod {

    private enum Kind { FIELD, FIELD_MAP, QUERY, HEADER, HEADER_MAP, URL, BODY, PART }

    private static final class Param {
        final Kind kind;
        final String name;
        final boolean encoded;
        final i<Object, RequestBody> converter;

        Param(Kind kind, String name, boolean encoded, i<Object, RequestBody> converter) {
            this.kind = kind;
            this.name = name;
            this.encoded = encoded;
            this.converter = converter;
        }
    }

    final CallAdapter<?> adapter;
    private final Method method;
    private final Type responseType;
    private final i<ResponseBody, ?> responseConverter;
    private final String httpMethod;
    private final String relativeUrl;
    private final boolean formEncoded;
    private final boolean multipart;
    private final boolean streaming;
    private final List<Header> fixedHeaders = new ArrayList<>();
    private final Param[] params;
    private final String baseUrl;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit retrofit, Method method) {
        this.method = method;
        this.baseUrl = retrofit.baseUrl();
        Annotation[] methodAnnotations = method.getAnnotations();
        String verb = null;
        String url = null;
        boolean form = false;
        boolean multi = false;
        boolean stream = false;
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof r) {
                verb = "POST";
                url = ((r) annotation).a();
            } else if (annotation instanceof g) {
                verb = "GET";
                url = ((g) annotation).a();
            } else if (annotation instanceof s) {
                verb = "PUT";
                url = ((s) annotation).a();
            } else if (annotation instanceof c) {
                verb = "DELETE";
                url = ((c) annotation).a();
            } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.i) {
                verb = "HEAD";
                url = ((com.sankuai.meituan.retrofit2.http.i) annotation).a();
            } else if (annotation instanceof f) {
                form = true;
            } else if (annotation instanceof n) {
                multi = true;
            } else if (annotation instanceof y) {
                stream = true;
            } else if (annotation instanceof m) {
                for (String line : ((m) annotation).a()) {
                    int colon = line.indexOf(':');
                    if (colon <= 0) {
                        throw error("@Headers value must be in the form \"Name: Value\": " + line);
                    }
                    fixedHeaders.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                }
            }
        }
        if (verb == null) {
            throw error("HTTP method annotation is required (e.g. @r POST, @g GET).");
        }
        this.httpMethod = verb;
        this.relativeUrl = url;
        this.formEncoded = form;
        this.multipart = multi;
        this.streaming = stream;

        this.adapter = retrofit.callAdapter(method.getGenericReturnType(), methodAnnotations);
        this.responseType = adapter.responseType();
        if (responseType == ResponseBody.class || responseType == okhttp3.ResponseBody.class || responseType == Void.class) {
            this.responseConverter = null;
        } else {
            this.responseConverter = retrofit.responseBodyConverter(responseType, methodAnnotations);
        }

        Type[] parameterTypes = method.getGenericParameterTypes();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        this.params = new Param[parameterTypes.length];
        for (int p = 0; p < parameterTypes.length; p++) {
            Param param = null;
            for (Annotation annotation : parameterAnnotations[p]) {
                if (annotation instanceof d) {
                    param = new Param(Kind.FIELD, ((d) annotation).a(), false, null);
                } else if (annotation instanceof e) {
                    param = new Param(Kind.FIELD_MAP, null, ((e) annotation).a(), null);
                } else if (annotation instanceof w) {
                    param = new Param(Kind.QUERY, ((w) annotation).a(), false, null);
                } else if (annotation instanceof k) {
                    param = new Param(Kind.HEADER, ((k) annotation).a(), false, null);
                } else if (annotation instanceof l) {
                    param = new Param(Kind.HEADER_MAP, null, false, null);
                } else if (annotation instanceof z) {
                    param = new Param(Kind.URL, null, false, null);
                } else if (annotation instanceof b) {
                    param = new Param(Kind.BODY, null, false, parameterTypes[p] == RequestBody.class ? null
                            : (i<Object, RequestBody>) retrofit.requestBodyConverter(
                                    parameterTypes[p], parameterAnnotations[p], methodAnnotations));
                } else if (annotation instanceof t) {
                    boolean ready = parameterTypes[p] == aa.b.class || parameterTypes[p] == RequestBody.class;
                    param = new Param(Kind.PART, ((t) annotation).a(), false, ready ? null
                            : (i<Object, RequestBody>) retrofit.requestBodyConverter(
                                    parameterTypes[p], parameterAnnotations[p], methodAnnotations));
                }
            }
            if (param == null) {
                throw error("No annotation found on parameter " + (p + 1));
            }
            if ((param.kind == Kind.FIELD || param.kind == Kind.FIELD_MAP) && !formEncoded) {
                throw error("Form fields need the form-encoded annotation (@f) on the method.");
            }
            if (param.kind == Kind.PART && !multipart) {
                throw error("Parts need the multipart annotation (@n) on the method.");
            }
            params[p] = param;
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        List<String[]> queries = new ArrayList<>();
        Request.Builder builder = new Request.Builder().method(httpMethod);
        for (Header header : fixedHeaders) {
            builder.addHeader(header.getName(), header.getValue());
        }
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        List<aa.b> parts = multipart ? new ArrayList<aa.b>() : null;
        RequestBody body = null;

        for (int p = 0; p < params.length; p++) {
            Param param = params[p];
            Object value = args[p];
            switch (param.kind) {
                case FIELD:
                    if (value != null) {
                        form.add(param.name, String.valueOf(value));
                    }
                    break;
                case FIELD_MAP:
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() == null || entry.getValue() == null) {
                                continue;
                            }
                            String name = String.valueOf(entry.getKey());
                            String fieldValue = String.valueOf(entry.getValue());
                            if (param.encoded) {
                                form.addEncoded(name, fieldValue);
                            } else {
                                form.add(name, fieldValue);
                            }
                        }
                    }
                    break;
                case QUERY:
                    if (value != null) {
                        queries.add(new String[]{param.name, String.valueOf(value)});
                    }
                    break;
                case HEADER:
                    if (value != null) {
                        builder.addHeader(param.name, String.valueOf(value));
                    }
                    break;
                case HEADER_MAP:
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                            }
                        }
                    }
                    break;
                case URL:
                    url = value == null ? null : String.valueOf(value);
                    break;
                case BODY:
                    if (value == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    body = param.converter == null ? (RequestBody) value : param.converter.b(value);
                    break;
                case PART:
                    if (value instanceof aa.b) {
                        parts.add((aa.b) value);
                    } else if (value != null) {
                        RequestBody partBody = param.converter == null ? (RequestBody) value : param.converter.b(value);
                        parts.add(aa.b.a(param.name, null, partBody));
                    }
                    break;
                default:
                    break;
            }
        }

        HttpUrl base = HttpUrl.get(baseUrl);
        HttpUrl resolved = url == null || url.isEmpty() ? base : base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + baseUrl + ", Relative: " + url);
        }
        if (!queries.isEmpty()) {
            HttpUrl.Builder urlBuilder = resolved.newBuilder();
            for (String[] query : queries) {
                urlBuilder.addQueryParameter(query[0], query[1]);
            }
            resolved = urlBuilder.build();
        }
        builder.url(resolved.toString());

        if (form != null) {
            FormBody formBody = form.build();
            Buffer buffer = new Buffer();
            formBody.writeTo(buffer);
            body = af.a(buffer.readByteArray(), String.valueOf(formBody.contentType()));
        } else if (parts != null) {
            body = aa.form(parts);
        }
        return builder.body(body).build();
    }

    /**
     * Non-2xx responses keep a buffered error body; 2xx bodies are converted, or handed on as they
     * are for a streaming ResponseBody method.
     */
    @SuppressWarnings("unchecked")
    <T> Response<T> toResponse(RawResponse raw) throws IOException {
        ResponseBody body = raw.body();
        int code = raw.code();
        if (code < 200 || code >= 300) {
            return Response.error(buffer(body), raw);
        }
        if (code == 204 || code == 205 || responseType == Void.class || "HEAD".equals(httpMethod)) {
            close(body);
            return Response.success(null, raw);
        }
        if (responseType == ResponseBody.class) {
            return Response.success((T) (streaming ? body : buffer(body)), raw);
        }
        if (responseType == okhttp3.ResponseBody.class) {
            // an OkHttp body, for interfaces that declare one (bytes such as a picture)
            ResponseBody buffered = buffer(body);
            String type = buffered.contentType();
            return Response.success((T) okhttp3.ResponseBody.create(type == null ? null : okhttp3.MediaType.parse(type),
                    buffered.bytes()), raw);
        }
        try {
            return Response.success((T) responseConverter.b(body), raw);
        } finally {
            close(body);
        }
    }

    private static void close(ResponseBody body) {
        if (body != null) {
            body.close();
        }
    }

    private static ResponseBody buffer(final ResponseBody body) throws IOException {
        final byte[] bytes = body == null ? new byte[0] : body.bytes();
        final String contentType = body == null ? null : body.contentType();
        close(body);
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream(bytes);
            }
        };
    }
}
