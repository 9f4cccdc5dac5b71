/*
 * Bridges Android broadcasts and Flutter through one method channel plus one event channel per
 * subscription. Dart calls "publish" to send an Intent locally, system-wide or both. It calls
 * "subscribe" to get a handle id whose event channel streams matching broadcasts, and
 * "unSubscribe" to drop that handle. Receivers are kept one per action in localReceivers and
 * systemReceivers, while subscribedCallbacks fans each received broadcast out to every listening
 * sink of that action. The host activity must be set before registration and channel calls, and
 * onDestroy unregisters everything.
 */
package com.sankuai.kmm.flutter.navigator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kmm Flutter 广播
 */
public class BroadcastPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Prefix of each subscription's event channel name; createEvent appends the handle id to it.
     */
    public static String EVENT_CHANNEL = "com.sankuai.kmm/broadcastEvent";
    public static String METHOD_CHANNEL = "com.sankuai.kmm/broadcastMechod";
    /**
     * 宿主的activity
     */
    private Activity activity;
    private BinaryMessenger messenger;
    /**
     * Holds one receiver per action; a later subscribe to the same action keeps the stored
     * receiver and never registers the new receiver object it built.
     */
    private HashMap<String, BroadcastReceiver> localReceivers = new HashMap<>();
    private HashMap<String, BroadcastReceiver> systemReceivers = new HashMap<>();
    private BroadcastReceiver testReceiver;

    /**
     * Maps action to (handle id to sink); a sink enters only when Dart starts listening on that
     * handle's event channel, and leaves only through unSubscribe or onDestroy.
     */
    private HashMap<String, HashMap<String, EventChannel.EventSink>> subscribedCallbacks = new HashMap<>();

    /**
     * 注册 BroadcastPlugin
     */
    public static BroadcastPlugin registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL);
        final BroadcastPlugin plugin = new BroadcastPlugin();
        plugin.messenger = registrar.messenger();
        // The activity is assigned before testBroadcast because that call registers with
        // LocalBroadcastManager using it.
        plugin.activity = registrar.activity();
        channel.setMethodCallHandler(plugin);
        plugin.testBroadcast();
        return plugin;
    }


    /**
     * 绑定宿主 Activity
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("publish")) {
            sendBroadcast(call, result);
        } else if (call.method.equals("subscribe")) {
            subscribeBroadcast(call, result);
        } else if (call.method.equals("unSubscribe")) {
            unSubscribeBroadcast(call, result);
        } else {
            result.notImplemented();
        }
    }

    //测试用
    private void testBroadcast() {
        IntentFilter filter = new IntentFilter("broadcast_test");
        testReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String info = intent.getStringExtra("info");
                Log.d("kmmflutter", "testBroadcast info:" + info);
            }
        };
        // Registered only with the local manager, so onDestroy unregisters it there.
        LocalBroadcastManager.getInstance(activity).registerReceiver(testReceiver, filter);
    }

    private void sendBroadcast(MethodCall call, MethodChannel.Result result) {
        if (activity == null) {
            result.error("NO_ACTIVITY", "activity is not attached", null);
            return;
        }
        try {
            Log.d("kmmflutter", "sendBroadcast" + call.arguments);
            String action = call.argument("action");
            String info = call.argument("info");
            // A missing "channel" argument fails the unboxing with NullPointerException, which the
            // catch below turns into a PUBLISH_FAILED error.
            int channel = call.argument("channel");
            Intent intent = new Intent(action);
            intent.putExtra("info", info);
            // Limits the system-wide send to receivers inside this app's own package.
            intent.setPackage(activity.getPackageName());
            // The channel value selects the route: 0 or -1 sends locally only, 1 sends system-wide
            // only, and any other value, such as 2, sends both.
            if (channel != 1) {
                //发送本地广播
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            if (channel != 0 && channel != -1) {
                //发送系统广播
                activity.sendBroadcast(intent);
            }
            result.success(null);
        } catch (NullPointerException e) {
            result.error("PUBLISH_FAILED", e.getMessage(), null);
        }
    }


    private void subscribeBroadcast(MethodCall call, MethodChannel.Result result) {
        final String action = call.argument("action");
        int channel = call.argument("channel");
        Log.d("kmmflutter:", "native 执行 subscribeBroadcast" + call.arguments);
        // The Result object's hash code serves as the handle id; it names the event channel and is
        // returned to Dart, which passes it back to unSubscribe.
        String handleId = "" + result.hashCode();
        // The event channel exists before the reply below, so Dart can listen on it as soon as it
        // receives the id.
        createEvent(action, handleId);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String bindFilterInfo = intent.getStringExtra("info");
                // When no "info" string extra is present, all extras are flattened into a JSON
                // object instead; for example extras count=3 and type="a" become
                // {"count":3,"type":"a"}. With no extras at all, info stays null.
                if (TextUtils.isEmpty(bindFilterInfo)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        JSONObject object = new JSONObject();
                        Set<String> keySet = bundle.keySet();
                        for (String key : keySet) {
                            Object value = bundle.get(key);
                            try {
                                object.put(key, value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        bindFilterInfo = object.toString();
                    }
                }
                Log.d("kmmflutter:", "收到广播" + bindFilterInfo);
                publishAction(action, bindFilterInfo);
            }
        };

        // Here only channel 1 skips local registration and only channel 0 skips system
        // registration, so -1 registers on both, unlike in publish.
        if (channel != 1 && localReceivers.get(action) == null) {
            //本地广播
            localReceivers.put(action, receiver);
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                    new IntentFilter(action));
        }

        if (channel != 0 && systemReceivers.get(action) == null) {
            //系统广播接收
            systemReceivers.put(action, receiver);
            try {
                activity.registerReceiver(receiver,
                        new IntentFilter(action));
            } catch (IllegalArgumentException e) {
                Log.d("kmmflutter:", "register too many Broadcast Receivers");
            }

        }

        result.success("" + result.hashCode());
    }


    private void unSubscribeBroadcast(MethodCall call, MethodChannel.Result result) {
        Log.d("kmmflutter:", "native 执行unSubscribeBroadcast ");
        String action = call.argument("action");
        String handleId = call.argument("handleId");
        HashMap<String, EventChannel.EventSink> eventSinks = subscribedCallbacks.get(action);
        if (eventSinks != null) {
            eventSinks.remove(handleId);
            subscribedCallbacks.put(action, eventSinks);
        }
        // Receivers are torn down only when no sinks remain for the action, or none ever listened,
        // so removing one handle keeps the shared receiver alive while other handles still listen.
        if (eventSinks == null || eventSinks.size() == 0) {
            BroadcastReceiver localReceiver = localReceivers.remove(action);

            if (localReceiver != null) {
                LocalBroadcastManager.getInstance(activity)
                        .unregisterReceiver(localReceiver);
            }
            BroadcastReceiver systemReceiver = systemReceivers.remove(action);
            if (systemReceiver != null) {
                try {
                    activity.unregisterReceiver(systemReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        result.success(null);
    }


    public void createEvent(final String action, final String handleId) {
        // Each subscription gets its own channel, for example
        // "com.sankuai.kmm/broadcastEvent12345" for handle id 12345.
        EventChannel eventChannel = new EventChannel(messenger, EVENT_CHANNEL + handleId);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                HashMap<String, EventChannel.EventSink> eventSinkHashMap = subscribedCallbacks.get(action);
                if (eventSinkHashMap == null) {
                    eventSinkHashMap = new HashMap<>();
                }
                eventSinkHashMap.put(handleId, eventSink);
                subscribedCallbacks.put(action, eventSinkHashMap);
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });

    }


    public void publishAction(String action, String info) {
        HashMap<String, EventChannel.EventSink> eventSinkHashMap = subscribedCallbacks.get(action);
        if (eventSinkHashMap == null || eventSinkHashMap.size() == 0) {
            Log.d("kmmflutter:", "publish no callbacks,action=" + action);
        } else {
            // Every sink of the action receives the same JSON string with "action" and "info"; a
            // null info leaves the "info" key out, since JSONObject.put with null removes the
            // mapping.
            JSONObject object = new JSONObject();
            try {
                object.put("action", action);
                object.put("info", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (EventChannel.EventSink sink : eventSinkHashMap.values()) {
                sink.success(object.toString());
            }
            Log.d("kmmflutter:", "publishAction 成功" + action);
        }

    }

    /**
     * 清理订阅和已注册的广播接收器
     */
    public void onDestroy(Activity activity) {
        // Sinks are dropped first, so any broadcast arriving during teardown finds no callbacks
        // and is only logged.
        subscribedCallbacks.clear();
        if (testReceiver != null && this.activity != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(testReceiver);
            testReceiver = null;
        }
        //清除通知
        for (BroadcastReceiver receiver : localReceivers.values()) {
            LocalBroadcastManager.getInstance(this.activity)
                    .unregisterReceiver(receiver);
        }
        // Exceptions are swallowed because an entry may belong to a registration that failed in
        // subscribeBroadcast.
        for (BroadcastReceiver receiver : systemReceivers.values()) {
            try {
                this.activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        localReceivers.clear();
        systemReceivers.clear();
        // The held activity is cleared only when it is the one being destroyed, so destroying an
        // older activity after attachActivity switched hosts keeps the current reference.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
