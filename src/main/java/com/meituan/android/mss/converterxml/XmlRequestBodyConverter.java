/*
 * Turns an annotated object into an XML request body. b delegates to convert, which serializes the
 * value as UTF-8 into an in-memory okio Buffer and then passes the bytes with an application/xml
 * charset type to af.a.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.af;
import com.sankuai.meituan.retrofit2.i;

import java.io.IOException;
import java.io.OutputStreamWriter;

import okio.Buffer;

import org.simpleframework.xml.Serializer;

/**
 * Converter which serializes instances using Simple XML.
 */
public class XmlRequestBodyConverter<T> implements i<T, RequestBody> {
    private final Serializer serializer;

    @Override
    public RequestBody b(T value) throws IOException {
        return convert(value);
    }

    XmlRequestBodyConverter(Serializer serializer) {
        this.serializer = serializer;
    }

    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), "UTF-8");
            this.serializer.write(value, writer);
            // Flushing pushes characters still held by the writer into the buffer. Without it, the
            // bytes read below could miss the end of the XML.
            writer.flush();
        }catch (RuntimeException e) {
            throw e;
        }catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return af.a(buffer.readByteString().toByteArray(), "application/xml; charset=UTF-8");
    }
}
