/*
 * Bridges the "flutter_monitor" method channel to MonitorReporter. Attaching to the engine
 * installs this object as the channel's handler, and onMethodCall dispatches each call by its
 * method name. The report branches pass their arguments to the reporter's static methods. The
 * activity callbacks keep a soft reference to the current activity, which reportCustomData passes
 * as the context, so custom data sent while no activity is attached goes out with a null context.
 */
package com.sankuai.saas.flutter_monitor;

import android.app.Activity;
import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/** MonitorPlugin */
public class FlutterMonitorPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  /** The MethodChannel that will the communication between Flutter and native Android
   *
   * This local reference serves to register the plugin with the Flutter Engine and unregister it
   * when the Flutter Engine is detached from the Activity
   */
  private MethodChannel channel;

  /**
   * Starts out holding null and is cleared on every detach, so get() returns the activity only
   * between an attach or reattach and the next detach.
   */
  SoftReference<Activity> activityRef = new SoftReference<>(null);

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_monitor");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onAttachedToActivity(final ActivityPluginBinding binding) {
    activityRef = new SoftReference<>(binding.getActivity());
  }

  @Override
  public void onDetachedFromActivity() {
    activityRef.clear();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    activityRef.clear();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(final ActivityPluginBinding binding) {
    activityRef = new SoftReference<>(binding.getActivity());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Each branch answers the result exactly once; the report branches reply with an empty string
    // even when their argument is missing and nothing is logged.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("reportLog")) {
      if (call.hasArgument("logInfo")) {
        reportLog(null, call.<String>argument("logInfo"));
      }
      result.success("");
    } else if (call.method.equals("reportError")) {
      if (call.hasArgument("errorDict")) {
        // The error argument is logged as its toString() text, so a map arrives as one flattened
        // string.
        reportError(null, call.argument("errorDict").toString());
      }
      result.success("");
    } else if (call.method.equals("reportCustomData")) {
      reportCustomData(call.<String>argument("appId"), call.<Map<String, String>>argument("tagMap"),
          call.<Map<String, List<Float>>>argument("valueMap"));
      result.success("");
    } else {
      result.notImplemented();
    }
  }

  private void reportLog(String tag, String log) {
    MonitorReporter.logInfo(tag, log);
  }

  private void reportError(String tag, String error) {
    MonitorReporter.logError(tag, error);
  }

  private void reportCustomData(String appId, Map<String, String> tagMap,
      Map<String, List<Float>> valueMap) {
    // A missing appId becomes data id 0; any other value must parse as a decimal int, e.g. "123"
    // gives 123, while "abc" throws NumberFormatException out of onMethodCall.
    MonitorReporter.reportMonitorData(
        activityRef.get(), appId == null ? 0 : Integer.parseInt(appId), tagMap, valueMap);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Only the handler is removed; the channel field still holds the channel.
    channel.setMethodCallHandler(null);
  }
}
