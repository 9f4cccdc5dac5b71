/*
 * Bridges a "flutter_cat" method channel to native monitoring and code-log calls. onMethodCall
 * dispatches on the method name to one handler per operation. "init" must come first for the
 * monitoring operations: it builds the shared MonitorService from the stored context and an appId.
 * Until then, the network, page-event and custom-value handlers reply with error "400". The two
 * code-log methods never touch MonitorService and work without init. Custom values are pushed on a
 * background thread, while the Dart call returns at once.
 */
package com.sankuai.mtflutter.flutter_cat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.monitor.e;
import com.dianping.monitor.impl.m;
import com.sankuai.android.jarvis.Jarvis;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * FlutterCatPlugin
 */
public class FlutterCatPlugin implements FlutterPlugin, MethodCallHandler {
    private MethodChannel channel;
    /**
     * Set on attach and nulled on detach; handleInit and handleSendCustomValues pass it on.
     */
    private Context context;
    /**
     * Stays null until an "init" call carries an appId; each later init with an appId replaces it.
     */
    private MonitorService monitorService;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_cat");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        context = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Unknown method names get notImplemented.
        switch (call.method) {
            case "init":
                handleInit(call, result);
                break;
            case "catWithInfo":
                handleCatWithInfo(call, result);
                break;
            case "startEvent":
                handleStartEvent(call, result);
                break;
            case "addEvent":
                handleAddEvent(call, result);
                break;
            case "sendEvent":
                handleSendEvent(call, result);
                break;
            case "sendCustomValues":
                handleSendCustomValues(call, result);
                break;
            case "codeLog":
                handleCodeLog(call, result);
                break;
            case "codeLogError":
                handleCodeLogError(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void handleInit(MethodCall call, Result result) {
        Integer appId = call.argument("appId");
        // Without an appId the call still succeeds but leaves monitorService unchanged, so the
        // monitoring calls keep failing if no init ever supplied one.
        if (appId != null) {
            monitorService = new MonitorService(context, appId);
        }
        result.success(null);
    }

    private void handleCatWithInfo(MethodCall call, Result result) {
        if (monitorService == null) {
            result.error("400", "monitorService is null", null);
            return;
        }

        // The record is filled field by field from the call arguments, then passed whole to
        // monitorService.pv4.
        e pv4 = new e();
        pv4.a = 0;
        pv4.b = call.argument("cmd");
        // With no "cmd", the text after the last slash of "url" is used, so "a/b/list" gives
        // "list". A url with no slash is used whole, because lastIndexOf returns -1 and substring
        // starts at 0. With neither argument the value is empty.
        if (pv4.b == null) {
            String url = call.argument("url");
            pv4.b = (url != null) ? url.substring(url.lastIndexOf('/') + 1) : "";
        }
        pv4.c = 0;
        pv4.d = call.argument("tunnel");
        pv4.e = call.argument("businessCode");
        // A businessCode of 0 is replaced by the networkCode argument.
        if (pv4.e == 0) {
            pv4.e = call.argument("networkCode");
        }
        pv4.f = call.argument("requestBytes");
        pv4.g = call.argument("responseBytes");
        pv4.h = call.argument("respTime");
        pv4.i = call.argument("ip");
        pv4.j = call.argument("extra");
        Number uploadSample = call.argument("uploadSample");
        // The sample rate is scaled by 100 and truncated, so 0.5 becomes 50 and 0.123 becomes 12;
        // when it is absent the field is not set here.
        if (uploadSample != null)
            pv4.k = (int) (uploadSample.doubleValue() * 100);
        monitorService.pv4(pv4);
        result.success(null);
    }

    private void handleStartEvent(MethodCall call, Result result) {
        if (monitorService == null) {
            result.error("400", "monitorService is null", null);
            return;
        }
        String page = call.argument("page");
        Number startTime = call.argument("startTime");
        // A supplied startTime, narrowed to long, is passed on; otherwise the one-argument
        // overload is called.
        if (startTime != null) {
            monitorService.startEvent(page, startTime.longValue());
        } else {
            monitorService.startEvent(page);
        }
        result.success(null);
    }

    private void handleAddEvent(MethodCall call, Result result) {
        if (monitorService == null) {
            result.error("400", "monitorService is null", null);
            return;
        }
        String page = call.argument("page");
        int step = call.argument("step");

        Number duration = call.argument("duration");
        // duration is truncated to int, so 12.9 becomes 12; without it the two-argument overload
        // is called.
        if (duration != null)
            monitorService.addEvent(page, step, duration.intValue());
        else {
            monitorService.addEvent(page, step);
        }
        result.success(null);
    }

    private void handleSendEvent(MethodCall call, Result result) {
        if (monitorService == null) {
            result.error("400", "monitorService is null", null);
            return;
        }
        String page = call.argument("page");
        // The page name goes through as given, including null, with no check that startEvent ran
        // for it.
        monitorService.sendEvent(page);
        result.success(null);
    }

    private void handleSendCustomValues(MethodCall call, Result result) {
        if (monitorService == null) {
            result.error("400", "monitorService is null", null);
            return;
        }

        // One m instance, built from the service's app id and union id, serves every batch of this
        // call.
        final m listManager = new m(monitorService.getAppId(), context, monitorService.getUnionid());

        // The whole argument is read as a list of maps, each with optional "values" and "tags"
        // maps.
        final List<Map<String, Object>> batches = call.arguments();
        // The loop runs on a Jarvis thread so the platform thread is not blocked; result.success
        // below is usually sent before any batch is processed.
        Jarvis.newThread("flutter-cat", new Runnable() {
            @Override
            public void run() {
                for (Map<String, Object> batch : batches) {
                    Map<String, Object> values = (Map<String, Object>) batch.get("values");
                    Map<String, Object> tags = (Map<String, Object>) batch.get("tags");
                    if (values != null) {
                        for (Map.Entry<String, Object> entry : values.entrySet()) {
                            // A single number becomes a one-element float list. A list keeps only
                            // its numeric items, so [1, "x", 2.5] yields [1.0, 2.5], and a list
                            // with no numbers yields an empty list.
                            if (entry.getValue() instanceof Number) {
                                List<Float> vList = Collections.singletonList(((Number) entry.getValue()).floatValue());
                                listManager.a(entry.getKey().toString(), vList);
                            } else if (entry.getValue() instanceof List<?>) {
                                List<Float> vList = new ArrayList<>();
                                for (Object v : (List<Object>) entry.getValue()) {
                                    if (v instanceof Number) {
                                        vList.add(((Number) v).floatValue());
                                    }
                                }
                                listManager.a(entry.getKey().toString(), vList);
                            }
                        }
                    }
                    if (tags != null) {
                        for (Map.Entry<String, Object> entry : tags.entrySet()) {
                            // Only string tag values are forwarded; other types are skipped
                            // without notice.
                            if (entry.getValue() instanceof String) {
                                listManager.a(entry.getKey().toString(), (String) entry.getValue());
                            }
                        }
                    }
                    // Called once per batch, after that batch's values and tags were added.
                    listManager.a();
                }
            }
        }).start();
        result.success(null);
    }

    private void handleCodeLog(MethodCall call, Result result) {
        String message = call.argument("message");
        String tag = call.argument("tag");
        // The tag-less overload is used when no tag is given.
        if (tag == null) {
            com.dianping.codelog.CodeLog.info(this.getClass(), message);
        } else {
            com.dianping.codelog.CodeLog.info(this.getClass(), tag, message);
        }

        result.success(null);
    }

    private void handleCodeLogError(MethodCall call, Result result) {
        String message = call.argument("message");
        // Unlike codeLog, this handler never reads a "tag" argument.
        com.dianping.codelog.CodeLog.error(this.getClass(), message);

        result.success(null);
    }
}
