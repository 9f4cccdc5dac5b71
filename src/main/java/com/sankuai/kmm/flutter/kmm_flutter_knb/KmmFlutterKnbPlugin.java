/*
 * Connects Flutter to a JS bridge through the "kmm_flutter_knb" channel. An "invoke" call with
 * method and params strings goes to KmmKNBBridgeStrategy, together with a per-call channel named
 * from the Result's hash code. The call returns that hash code as a string at once. Later bridge
 * callbacks arrive as "knbCallback" on the per-call channel, so Dart listens on the channel name
 * plus that id. Plugin lifecycle callbacks refresh the activity and messenger, which are held in
 * soft references.
 */
package com.sankuai.kmm.flutter.kmm_flutter_knb;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.SoftReference;

public class KmmFlutterKnbPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "kmm_flutter_knb";

    /**
     * Starts as an empty reference, so onMethodCall can call get() before any activity attaches
     * and report FAILED instead of throwing.
     */
    SoftReference<Activity> hostRef = new SoftReference<>(null);
    /**
     * Set in onAttachedToEngine. It is used to build one extra channel per invoke call.
     */
    SoftReference<BinaryMessenger> messengerRef;
    MethodChannel contextChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        final BinaryMessenger messenger = binding.getBinaryMessenger();
        messengerRef = new SoftReference<>(messenger);
        contextChannel = new MethodChannel(messenger, CHANNEL_NAME);
        contextChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("invoke")) {
            final String method = call.argument("method");
            final String params = call.argument("params");
            if (hostRef.get() == null) {
                result.error("FAILED", "host activity is null", null);
            } else if (messengerRef.get() != null) {
                final MethodChannel channel = new MethodChannel(messengerRef.get(), CHANNEL_NAME + result.hashCode());
                KmmKNBBridgeStrategy.invoke(hostRef.get(), method, params, result.hashCode() + "", channel);
                result.success("" + result.hashCode());
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        messengerRef.clear();
        // The main channel's handler is removed and the field nulled, so a repeated detach skips
        // this block.
        if (contextChannel != null) {
            contextChannel.setMethodCallHandler(null);
            contextChannel = null;
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        hostRef = new SoftReference<>(binding.getActivity());
    }

    /**
     * The host reference is cleared for a configuration change and set again on reattach.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Clears the shared reference object, so an invoke that arrives during the change gets
        // FAILED until reattach supplies a new one.
        hostRef.clear();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        hostRef = new SoftReference<>(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        hostRef.clear();
    }
}
