// Stand-in for the Flutter engine (not available): method calls and reply envelopes in the
// standard binary format (a call is its name and arguments; a reply is 0 and the value, or 1 and
// the error's code, message and details).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Flutter's class takes the StandardMessageCodec it writes through in its constructor, so a
 * subclassed codec can add types; this one always uses the static helpers.
 */
public final class StandardMethodCodec implements MethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        StandardMessageCodec.Output out = new StandardMessageCodec.Output();
        StandardMessageCodec.writeValue(out, methodCall.method);
        StandardMessageCodec.writeValue(out, methodCall.arguments);
        return out.toBuffer();
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        methodCall.order(ByteOrder.LITTLE_ENDIAN);
        Object method = StandardMessageCodec.readValue(methodCall);
        Object arguments = StandardMessageCodec.readValue(methodCall);
        if (!(method instanceof String) || methodCall.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        StandardMessageCodec.Output out = new StandardMessageCodec.Output();
        out.write(0);
        StandardMessageCodec.writeValue(out, result);
        return out.toBuffer();
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        StandardMessageCodec.Output out = new StandardMessageCodec.Output();
        out.write(1);
        StandardMessageCodec.writeValue(out, errorCode);
        StandardMessageCodec.writeValue(out, errorMessage);
        // Flutter writes Throwable details as their stack trace text; here they fail as an
        // unsupported value.
        StandardMessageCodec.writeValue(out, errorDetails);
        return out.toBuffer();
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        byte flag = envelope.get();
        if (flag == 0) {
            Object result = StandardMessageCodec.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = StandardMessageCodec.readValue(envelope);
            Object message = StandardMessageCodec.readValue(envelope);
            Object details = StandardMessageCodec.readValue(envelope);
            if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }
}
