/*
 * Parses a response body into an instance of the given class with Simple XML. b delegates to
 * convert, which reads from the body's stream, treats a null result as a failure and always closes
 * the body.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.i;

import java.io.IOException;

import org.simpleframework.xml.Serializer;

public final class XmlResponseBodyConverter<T> implements i<ResponseBody, T> {
    private final Class<T> type;
    private final Serializer serializer;
    private final boolean strict;
    @Override
    public T b(ResponseBody value) throws IOException {
        return convert(value);
    }

    public XmlResponseBodyConverter(Class<T> type, Serializer serializer, boolean strict) {
        this.type = type;
        this.serializer = serializer;
        this.strict = strict;
    }

    public T convert(ResponseBody value) throws IOException {
        try {
            T result = this.serializer.read(type, value.source(), strict);
            // A null read becomes an IllegalStateException, which the runtime catch below rethrows
            // unchanged.
            if (result == null) {
                throw new IllegalStateException( "Could not deserialize body as " + type);
            }
            return result;
        }catch (RuntimeException e) {
            throw e;
        }catch (IOException e) {
            throw e;
        }catch (Exception e) {
            throw new RuntimeException(e);
        }finally {
            // The body is closed on success and on every failure, so it cannot be read again
            // afterwards.
            value.close();
        }
    }
}
