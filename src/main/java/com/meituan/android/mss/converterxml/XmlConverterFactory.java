/*
 * Builds Simple XML converters from the one Serializer given at creation. One override returns an
 * XmlResponseBodyConverter for the requested class, the other an XmlRequestBodyConverter. Both
 * return null for any type that is not a plain Class, so generic types such as List<Part> get no
 * converter from here.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.i;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * A {@linkplain i.a converter factory} which uses Simple for XML.
 */
@Deprecated
public final class XmlConverterFactory extends i.a {
    /**
     * Create an instance using a default {@link Persister} instance for
     * conversion.
     */
    public static XmlConverterFactory createDefault() {
        return create(new Persister());
    }

    /**
     * Create an instance using {@code serializer} for conversion.
     */
    public static XmlConverterFactory create(Serializer serializer) {
        // Always passes true, which each response converter forwards as the third argument of
        // Serializer.read.
        return new XmlConverterFactory(serializer, true);
    }

    private final Serializer serializer;
    private final boolean lenient;

    private XmlConverterFactory(Serializer serializer, boolean lenient) {
        this.serializer = serializer;
        this.lenient = lenient;
    }

    @Override
    public i<ResponseBody, ?> a(Type type,
                                                                Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class)) {
            return null;
        }
        Class<?> c = (Class<?>) type;
        // The requested class becomes the read target, so a request for ListBucketResult parses
        // the body into a ListBucketResult.
        return new XmlResponseBodyConverter<>(c, serializer, lenient);
    }

    @Override
    public i<?, RequestBody> a(Type type,
                                                            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!(type instanceof Class)) {
            return null;
        }
        // The type is only checked to be a Class. The converter writes whatever value it gets,
        // using that value's own annotations.
        return new XmlRequestBodyConverter<>(serializer);
    }
}
