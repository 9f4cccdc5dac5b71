/*
 * Exposes one Dart call, "showYodaView", over the "flutter_yoda" method channel. When a host
 * activity is attached and a non-empty requestCode is given, it stores a listener in
 * HostFragmentActivity's static field and starts that activity with the code as an extra. The
 * listener turns each of the three outcomes into a map with an integer result and a message, and
 * completes the pending Dart call with it. The ActivityAware callbacks set and clear the activity
 * reference, so the call can only succeed between attach and detach.
 */
package com.sankuai.flutter_yoda;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FlutterYodaPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    /**
     * Soft reference to the current host activity. It is null until the first activity attach, and
     * after either detach its get() returns null.
     */
    SoftReference<Activity> activityRef;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_yoda");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("showYodaView")) {
            final String requestCode = call.argument("requestCode");
            // Fails at once with a FAILED error when no activity is attached or requestCode is
            // null or empty, so no activity is started and the static listener is left as it was.
            if (activityRef == null || activityRef.get() == null || TextUtils.isEmpty(requestCode)) {
                result.error("FAILED", "host activity is null, or requestCode is null", null);
            } else {
                // The listener is handed over through a static field because the system creates
                // the new activity from the Intent. A later call overwrites the field, so only the
                // most recent call's Result receives the outcome.
                HostFragmentActivity.responseListener = new YodaResponseListener() {
                    @Override
                    public void onYodaResponse(String requestCode, String payload) {
                        Map<String, Object> resultMap = new HashMap<>();
                        // Result codes are 0 for a response, 2 for cancel and 1 for error. All
                        // three complete with success, so Dart reads the map instead of catching a
                        // platform error.
                        resultMap.put("result", 0);
                        resultMap.put("message", "成功");
                        result.success(resultMap);
                    }

                    @Override
                    public void onCancel(String requestCode) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("result", 2);
                        resultMap.put("message", "用户主动取消");
                        result.success(resultMap);
                    }

                    @Override
                    public void onError(String requestCode, Error error) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("result", 1);
                        // The error's toString text becomes the message, so Dart gets no separate
                        // numeric error code.
                        resultMap.put("message", error.toString());
                        result.success(resultMap);
                    }
                };

                // The request code travels as the "YodaRequestCode" extra, which
                // HostFragmentActivity reads in onCreate.
                Intent intent = new Intent(activityRef.get(), HostFragmentActivity.class);
                intent.putExtra("YodaRequestCode", requestCode);
                activityRef.get().startActivity(intent);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityRef = new SoftReference<>(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Clearing the referent instead of nulling the field keeps the null checks in onMethodCall
        // working. Reattach installs a fresh reference.
        activityRef.clear();
    }

    @Override
    public void onDetachedFromActivity() {
        activityRef.clear();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activityRef = new SoftReference<>(binding.getActivity());
    }
}
