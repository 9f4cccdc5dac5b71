package com.dianping.kmm.flutter;

import com.dianping.kmm.TestSupport;
import com.google.gson.JsonObject;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The Dart side of the tests: calls the app's channels through an engine's Dart end, as a page does. */
final class Dart {

    /** What the app answered to one call. */
    static final class Reply implements MethodChannel.Result {
        volatile boolean done;
        volatile boolean notImplemented;
        volatile Object value;
        volatile String errorCode;
        volatile String errorMessage;
        volatile Object errorDetails;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        Reply await() {
            until(() -> done);
            return this;
        }
    }

    private Dart() {
    }

    static Reply call(FlutterEngine engine, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), channel).invokeMethod(method, arguments, reply);
        return reply;
    }

    /** The method calls the app sent to Dart on this channel, oldest first. */
    static List<MethodCall> sent(FlutterEngine engine, String channel) {
        List<MethodCall> calls = new ArrayList<>();
        for (DartExecutor.Message m : engine.getDartExecutor().getMessagesToDart()) {
            if (m.channel.equals(channel)) {
                calls.add(StandardMethodCodec.INSTANCE.decodeMethodCall(m.message()));
            }
        }
        return calls;
    }

    /** Listens on an event channel as a Dart stream does; the list fills with the events. */
    static List<Object> listen(FlutterEngine engine, String channel) {
        List<Object> events = new CopyOnWriteArrayList<>();
        engine.getDartExecutor().getDartMessenger().setMessageHandler(channel,
                (message, reply) -> events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        call(engine, channel, "listen", null).await();
        return events;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    static void until(BooleanSupplier condition) {
        TestSupport.until(condition);
    }

    /** Signs the account in (token from the backend replacement, stored user) with the given shop chosen (0: none). */
    static JsonObject signIn(String login, int shopId) throws Exception {
        return TestSupport.signIn(TestSupport.server(), login, shopId);
    }
}
