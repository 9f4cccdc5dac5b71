/*
 * Serves the Dart side of one Flutter method channel. create builds the channel on the engine's
 * messenger, registers the handler on it and returns it. From then on, onMethodCall answers four
 * method names and reports any other name as not implemented. Each handled branch replies through
 * result, even when a voice message is skipped. invokeFlutterMethod sends calls the other way,
 * from native code to Dart, over the same channel.
 */
package com.dianping.kmm.hardware.flutter;

import android.app.Activity;

import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.hardware.initial.HardwareHelper;
import com.dianping.kmm.hardware.utils.VoiceAnnouncer;
import com.dianping.kmm.hardware.utils.VoiceBroadcaster;
import com.dianping.networklog.Logan;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FlutterChannelHandler implements MethodChannel.MethodCallHandler {
    /**
     * A SoftReference, so this handler does not by itself keep the activity strongly reachable.
     */
    private SoftReference<Activity> activityRef;
    private MethodChannel channel;

    private FlutterChannelHandler(Activity activity, MethodChannel channel) {
        activityRef = new SoftReference<>(activity);
        this.channel = channel;
    }

    public static FlutterChannelHandler create(Activity activity, BinaryMessenger binaryMessenger) {
        // The Dart side must open a MethodChannel with this exact name, or its calls never reach
        // onMethodCall.
        MethodChannel channel = new MethodChannel(binaryMessenger, "kmm_general_hardware_channel");
        FlutterChannelHandler channelHandler = new FlutterChannelHandler(activity, channel);
        channel.setMethodCallHandler(channelHandler);
        return channelHandler;
    }

    /**
     * Calls go to Dart without a result callback, so any reply or error from Dart is dropped.
     * Flutter requires channel calls to run on the platform main thread, which is why the activity
     * posts Pike messages through runOnUiThread.
     */
    public void invokeFlutterMethod(String methodName, Object arguments) {
        channel.invokeMethod(methodName, arguments);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "loganReport":
                // Today's date as yyyy-MM-dd is the only date passed to Logan.s, together with the
                // resolved dpid and the customer_report tag. The argument string first goes to
                // Logan.w with 3, just as in loganWrite.
                String dateStr = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(System.currentTimeMillis()));
                Logan.w(call.arguments.toString(), 3);
                Logan.s(new String[]{dateStr}, DpIdManager.getInstance().resolveDpid(false), "customer_report");
                result.success(null);
                break;
            case "loganWrite":
                Logan.w(call.arguments.toString(), 3);
                result.success(null);
                break;
            case "voiceMessage":
                // Without a VoiceConfig nothing is spoken, but the call still succeeds so Dart is
                // not left waiting.
                if (HardwareHelper.getInstance().getVoiceConfig() != null) {
                    String content = call.argument("content");
                    // playTime defaults to one play and playSpeed to 1.0. Values that are present
                    // are unboxed as Integer and Double.
                    int playTime = 1;
                    if (call.hasArgument("playTime")) {
                        playTime = call.argument("playTime");
                    }
                    double playSpeed = 1.0;
                    if (call.hasArgument("playSpeed")) {
                        playSpeed = call.argument("playSpeed");
                    }
                    System.out.println("Flutter Voice Call Arguments ====" + call.arguments);
                    // Null or empty content skips speaking, yet the call still replies success
                    // below.
                    if (content != null
                            && !content.isEmpty()) {
                        // Example: playTime 3 speaks the content three times, while 0 or a
                        // negative count speaks nothing. isEnabled is read on every pass, so the
                        // engine is chosen again for each repetition.
                        for (int i = 0; i < playTime; i++) {
                            if (HardwareHelper.getInstance().getVoiceConfig().isEnabled()) {
                                VoiceBroadcaster.getInstance().speak(content, playSpeed);
                            } else {
                                VoiceAnnouncer.getInstance().speak(content, playSpeed);
                            }
                        }
                    }
                    result.success(null);
                    break;
                }
                result.success(null);
                break;
            case "basicInfo":
                try {
                    // Collects the app version name and code, the debug flag and the dpid into one
                    // map. Any exception while collecting them becomes a FAILED error reply
                    // instead of escaping the handler.
                    Map<String, Object> infoMap = new HashMap<>();
                    infoMap.put("appVersionName", DeviceInfo.getVersionName());
                    infoMap.put("appVersionCode", DeviceInfo.getVersionCode());
                    infoMap.put("isDebug", DeviceInfo.isDebug());
                    infoMap.put("dpId", DpIdManager.getInstance().getDpid());
                    result.success(infoMap);
                } catch (Exception e) {
                    result.error("FAILED", "get basic info failed", null);
                }
                break;
            default:
                // Dart then sees the method as not implemented rather than waiting on a reply.
                result.notImplemented();
                break;
        }
    }
}
