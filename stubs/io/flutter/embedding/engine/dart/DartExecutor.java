// Stand-in for the Flutter engine (not available): the engine's messenger. There is no Dart
// runtime here, so the Dart side of every channel is in process too: getDartMessenger() is the
// messenger the Dart pages would use (a caller, e.g. a test, calls the app's plugins through it and
// sets handlers to answer what the plugins send). Everything the app sends towards Dart is
// recorded; a message with no Dart handler is answered with an empty reply, as Flutter does for a
// channel nobody listens on. Messages are delivered at once on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {

    /** One message the app sent towards Dart. */
    public static final class Message {
        public final String channel;
        private final byte[] bytes;

        Message(String channel, byte[] bytes) {
            this.channel = channel;
            this.bytes = bytes;
        }

        /** The message as the Dart side reads it; null for an empty message. */
        public ByteBuffer message() {
            return wrap(bytes);
        }
    }

    private final Map<String, BinaryMessageHandler> appHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final List<Message> toDart = Collections.synchronizedList(new ArrayList<>());

    private final BinaryMessenger dartMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(appHandlers.get(channel), bytesOf(message), callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
        }
    };

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The Dart end of the channels. */
    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    /** What the app has sent towards Dart so far, oldest first. */
    public List<Message> getMessagesToDart() {
        synchronized (toDart) {
            return new ArrayList<>(toDart);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        byte[] bytes = bytesOf(message);
        toDart.add(new Message(channel, bytes));
        deliver(dartHandlers.get(channel), bytes, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(appHandlers, channel, handler);
    }

    /** Drops the app's handlers, as when the engine goes away. */
    public void clearMessageHandlers() {
        appHandlers.clear();
    }

    private static void register(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(BinaryMessageHandler handler, byte[] bytes, final BinaryReply callback) {
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(wrap(bytes), reply -> {
            if (callback != null) {
                callback.reply(wrap(bytesOf(reply)));
            }
        });
    }

    /**
     * The bytes of an outgoing message: Flutter's encoders leave the position after the last byte;
     * a buffer still at position 0 is taken up to its limit.
     */
    private static byte[] bytesOf(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer view = message.duplicate();
        int end = view.position() > 0 ? view.position() : view.limit();
        view.position(0);
        byte[] bytes = new byte[end];
        view.get(bytes, 0, end);
        return bytes;
    }

    private static ByteBuffer wrap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}
