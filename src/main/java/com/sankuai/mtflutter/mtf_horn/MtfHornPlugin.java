/*
 * Connects the "mtf_horn" method channel to Horn configuration lookups, keyed by a configuration
 * type. Dart gets one-shot reads through "getValue" and subscriptions through "listen" and
 * "cancel". The first request for a type registers one Horn callback from createCallback and
 * creates that type's entry in handlerSets; later requests for the type read Horn's cache through
 * accessCache instead. handlerSets holds, per type, the Dart channel names that get every change.
 * pendingResults holds getValue replies waiting for the first change. Replies and pushes go out
 * through mainHandler on the main thread, and pushes are sent as encoded success envelopes over
 * the stored binding's binary messenger.
 */
package com.sankuai.mtflutter.mtf_horn;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * MtfHornPlugin
 */
public class MtfHornPlugin implements FlutterPlugin, MethodCallHandler {

    private MethodChannel channel;
    /**
     * Kept from attach so sendToHandler can reach the binary messenger; once it is null after
     * detach, pushes are dropped and enableDebug does nothing.
     */
    private FlutterPluginBinding binding;
    /**
     * A type being a key here marks that Horn.register was already called for it; the set holds
     * the channel names that get each change.
     */
    private final Map<String, Set<String>> handlerSets = new ConcurrentHashMap<>();
    /**
     * getValue replies waiting for a type's first change; the whole queue is taken out when that
     * change arrives.
     */
    private final Map<String, Queue<Result>> pendingResults = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        binding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mtf_horn");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        switch (call.method) {
            case "getValue":
                handleGetValue(call, result);
                break;
            case "listen":
                handleListen(call, result);
                break;
            case "cancel":
                handleCancel(call, result);
                break;
            case "enableDebug":
                handleEnableDebug(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        this.binding = null;
        channel.setMethodCallHandler(null);
    }

    /**
     * OnChanged 回调处理。
     * 结果切换到主线程后再回传给Dart侧。
     */
    private HornCallback createCallback(final String type) {
        return new HornCallback() {
            @Override
            public void onChanged(boolean success, final String value) {
                // remove hands over the whole queue, so each waiting Result is answered by one
                // change only. Later getValue calls for the type take the cache path, because
                // handlerSets already holds the type.
                if (pendingResults.containsKey(type)) {
                    final Queue<MethodChannel.Result> saved = pendingResults.remove(type);
                    final Map<String, Object> resultMap = buildResultMap(success, value);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saved != null) {
                                for (MethodChannel.Result res : saved) {
                                    res.success(resultMap);
                                }
                            }
                        }
                    });
                }
                // The set is fetched now but iterated later on the main thread, and it is the same
                // live set listen and cancel modify, so changes made in between are reflected.
                if (handlerSets.containsKey(type)) {
                    final Set<String> savedSets = handlerSets.get(type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (savedSets != null) {
                                for (String handlerId : savedSets) {
                                    sendToHandler(handlerId, success, value);
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Map shape shared by getValue replies and listener pushes: "enable" carries Horn's success
     * flag and "result" carries the value.
     */
    private Map<String, Object> buildResultMap(boolean success, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("enable", success);
        map.put("result", value);
        return map;
    }

    private void sendToHandler(String handlerId, boolean success, String value) {
        if (binding == null) {
            return;
        }
        Map<String, Object> map = buildResultMap(success, value);
        // Wrapped as a standard success envelope so the Dart side can decode it as a method reply,
        // then sent on the channel named by handlerId.
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(map);
        binding.getBinaryMessenger().send(handlerId, message);
    }

    /**
     * 注册一次性键值回调。
     * 这里加保护避免同一个id多次sendToDart可能。
     */
    private void handleGetValue(MethodCall call, Result result) {
        final String type = call.argument("type");
        Map params = call.argument("params");
        // TextUtils.isEmpty treats null and "" alike, so both are rejected.
        if (TextUtils.isEmpty(type)) {
            result.error("400", "Bad Request", "type must not be empty");
        } else {
            // An existing entry means Horn already has a registered callback for this type, so the
            // value is read from the cache instead of registering again.
            if (handlerSets.containsKey(type)) {
                Horn.accessCache(type, new HornCallback() {
                    // sent is only read and written inside the posted runnable on the main thread,
                    // so the check and the update always happen in order.
                    private boolean sent = false;

                    @Override
                    public void onChanged(final boolean success, final String value) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sent) {
                                    return;
                                }
                                result.success(buildResultMap(success, value));
                                sent = true;
                            }
                        });
                    }
                });
            } else {
                // The queue is created on first use for the type, and the Result waits in it until
                // createCallback's onChanged answers it.
                Queue<Result> queue = pendingResults.get(type);
                if (queue == null) {
                    queue = new ConcurrentLinkedQueue<>();
                    pendingResults.put(type, queue);
                }
                queue.add(result);

                // An empty listener set is stored before registering so the type counts as
                // registered; a later listen adds to this set instead of registering again.
                handlerSets.put(type, new ConcurrentSkipListSet<String>());
                Horn.register(type, createCallback(type), params);
            }
        }
    }

    private void handleListen(MethodCall call, final Result result) {
        final String type = call.argument("type");
        final String handlerId = call.argument("handlerId");
        Map params = call.argument("params");
        if (TextUtils.isEmpty(type)) {
            result.error("400", "Bad Request", "type must not be empty");
        } else {
            // A set present means the type is registered: the handler joins it and is also sent
            // the cached value through accessCache.
            Set<String> savedSets = handlerSets.get(type);
            if (savedSets != null) {
                savedSets.add(handlerId);
                Horn.accessCache(type, new HornCallback() {
                    @Override
                    public void onChanged(boolean success, final String value) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendToHandler(handlerId, success, value);
                            }
                        });
                    }
                });
            } else {
                // First interest in the type: the new set already holds handlerId, so the
                // registered callback's pushes reach it.
                Set<String> newSet = new ConcurrentSkipListSet<>();
                newSet.add(handlerId);
                handlerSets.put(type, newSet);
                Horn.register(type, createCallback(type), params);
            }
            // listen replies null at once; values arrive as separate messages on handlerId's
            // channel.
            result.success(null);
        }
    }

    private void handleCancel(MethodCall call, Result result) {
        String type = call.argument("type");
        String handlerId = call.argument("handlerId");
        if (TextUtils.isEmpty(type)) {
            result.error("400", "Bad Request", "type must not be empty");
        } else {
            Set<String> savedSets = handlerSets.get(type);
            if (savedSets != null) {
                // Only the handler id is removed; the type stays in handlerSets and its Horn
                // registration stays in place, even when the set becomes empty.
                savedSets.remove(handlerId);
            }
            result.success(null);
        }
    }

    /**
     * 开启Horn的debug模式。
     */
    private void handleEnableDebug(MethodCall call, Result result) {
        // The configuration key comes from the "type" argument.
        String key = call.argument("type");
        boolean enable = call.argument("enable");
        // Without a binding there is no context to pass, so Horn.debug is skipped but the call is
        // still answered with success.
        if (binding != null) {
            Horn.debug(binding.getApplicationContext(), key, enable);
        }
        result.success(null);
    }
}
