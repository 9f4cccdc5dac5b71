/*
 * Static registry that runs bridge method calls for an activity through a BridgeManager kept per
 * activity, and routes their JS callbacks back to Flutter. On first use, invoke does one-time
 * setup: it runs and clears the pending KNB init callback and registers activity lifecycle
 * callbacks. It then records the callback id's MethodChannel, reuses or creates the activity's
 * manager and forwards the call. Callback JSON becomes plain maps and lists and is sent as
 * "knbCallback" on the UI thread. Destroying an activity destroys and forgets its managers; the
 * permission and result hooks reach them when called by the host.
 */
package com.sankuai.kmm.flutter.kmm_flutter_knb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.JsCallback;
import com.sankuai.meituan.android.knb.KNBInitCallback;
import com.sankuai.meituan.android.knb.KNBWebManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KmmKNBBridgeStrategy {

    /**
     * Maps each activity to the bridge managers created for it. invoke reuses only the first
     * entry. Because keys are weak, an activity that becomes unreachable is dropped even without a
     * destroy callback.
     */
    private static WeakHashMap<Activity, List<BridgeManager>> bridgeMaintains;

    /**
     * Maps a callback id to its per-call channel. Keys are held weakly, so an entry lasts only
     * while the id string put here is still referenced somewhere. Lookups match by equals, not
     * identity.
     */
    private static WeakHashMap<String, MethodChannel> methodCallbacks;

    /**
     * Guards the one-time setup in invoke. It is set before the setup runs, so later calls skip
     * it.
     */
    private static boolean hasRegistered = false;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    static {
        // Both maps and the lifecycle callback exist as soon as the class loads, before any
        // invoke.
        initMaintains();
        initLifecycleCallback();
    }

    private KmmKNBBridgeStrategy() {
    }

    private static synchronized void initMaintains() {
        bridgeMaintains = new WeakHashMap<>();
        methodCallbacks = new WeakHashMap<>();
    }

    private static void initLifecycleCallback() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Locks the class, the same monitor the synchronized static methods use, so
                // teardown does not interleave with addMaintain or the permission and result
                // hooks.
                synchronized (KmmKNBBridgeStrategy.class) {
                    if (bridgeMaintains != null && bridgeMaintains.containsKey(activity)) {
                        for (BridgeManager one : bridgeMaintains.get(activity)) {
                            if (one == null) {
                                continue;
                            }
                            one.destory();
                        }
                        // Dropping the entry after destroying its managers keeps them out of the
                        // permission and result hooks.
                        bridgeMaintains.remove(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

        };
    }

    public static void invoke(final Activity activity,
                              String method,
                              String params,
                              final String callbackId,
                              final MethodChannel channel) {
        if (!hasRegistered) {
            hasRegistered = true;
            // A pending init callback runs once with the first activity, then is cleared in
            // KNBWebManager so it does not run again.
            KNBInitCallback initCallback = KNBWebManager.getInitCallback();
            if (initCallback != null) {
                initCallback.init(activity);
                KNBWebManager.setInitCallback(null);
            }

            // The static initializer already built the callback. This rebuild runs only if the
            // field is null.
            if (lifecycleCallbacks == null) {
                initLifecycleCallback();
            }

            // Registered on the application, so destroy events for every activity of the app reach
            // onActivityDestroyed, not only this one's.
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        // Stored before the manager is looked up or created, so a callback for this id can find
        // its channel.
        methodCallbacks.put(callbackId, channel);
        BridgeManager bridgeManager = getBridgeManager(activity);

        // One manager per activity. The first invoke creates it with a JS callback bound to that
        // activity, and later calls reuse it. Each reply is routed by the callbackId inside its
        // JSON, not by the channel passed with the first call.
        if (bridgeManager == null) {
            bridgeManager = new BridgeManager(activity, new JsCallback() {
                @Override
                public void jsCallback(JSONObject jsonObject) {
                    Log.d("kmmflutter:knb", "jsCallback ： " + jsonObject.toString());
                    Map<String, Object> result;
                    try {
                        // If conversion fails, the payload becomes an empty map, so Dart still
                        // gets a callback but without data.
                        result = jsonToMap(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = new HashMap<>();
                    }

                    // The id is read from the callback JSON itself, so the reply goes to the
                    // channel registered for the call that produced it.
                    String callbackId = jsonObject.optString("callbackId");
                    final Map finalMap = result;
                    // Switches to the UI thread because Flutter's MethodChannel.invokeMethod has
                    // to run on the platform main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MethodChannel channel = methodCallbacks.get(callbackId);
                            if (channel != null) {
                                channel.invokeMethod("knbCallback", finalMap);
                            } else {
                                Log.d("kmmflutter:knb", "jsCallback fail, not found callback channel, callbackId=" + callbackId);
                            }
                        }
                    });

                }
            });
            addMaintain(activity, bridgeManager);
        }

        bridgeManager.invoke(method, params, callbackId);
    }

    /**
     * Returns the first manager when the activity has a non-empty list. Otherwise it returns null,
     * which makes invoke create one.
     */
    private static BridgeManager getBridgeManager(Activity activity) {
        if (bridgeMaintains.containsKey(activity) && bridgeMaintains.get(activity).size() > 0) {
            return bridgeMaintains.get(activity).get(0);
        }
        return null;
    }

    /**
     * Converts a JSONObject into a HashMap of types Flutter's standard codec carries. Integer
     * stays Integer, and any other Number, such as Long or Double, becomes a double. Nested
     * objects and arrays recurse, JSONObject.NULL becomes null, and keys whose values have other
     * types are left out. Example: {"a":1,"b":5000000000,"c":[true]} gives a→1, b→5.0E9, c→[true].
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object object = jsonObject.get(key);
            if (object instanceof Number) {
                if (object instanceof Integer) {
                    result.put(key, (Integer) object);
                } else {
                    result.put(key, ((Number) object).doubleValue());
                }
            } else if (object instanceof String) {
                result.put(key, jsonObject.getString(key));
            } else if (object instanceof JSONObject) {
                result.put(key, jsonToMap(jsonObject.getJSONObject(key)));
            } else if (object instanceof JSONArray) {
                result.put(key, jsonToArray(jsonObject.getJSONArray(key)));
            } else if (object instanceof Boolean) {
                result.put(key, jsonObject.getBoolean(key));
            } else if (object == JSONObject.NULL) {
                result.put(key, null);
            }
        }
        return result;
    }

    /**
     * Applies the same type rules as jsonToMap to each element in index order. A dropped element
     * shifts every later element down one index.
     */
    public static List<Object> jsonToArray(JSONArray array) throws JSONException {
        List<Object> result = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            Object object = array.get(i);
            if (object instanceof Number) {
                if (object instanceof Integer) {
                    result.add(((Integer) object).intValue());
                } else {
                    result.add(((Number) object).doubleValue());
                }
            } else if (object instanceof String) {
                result.add(array.getString(i));
            } else if (object instanceof JSONObject) {
                result.add(jsonToMap(array.getJSONObject(i)));
            } else if (object instanceof JSONArray) {
                result.add(jsonToArray(array.getJSONArray(i)));
            } else if (object instanceof Boolean) {
                result.add(array.getBoolean(i));
            } else if (object == JSONObject.NULL) {
                result.add(null);
            }
        }

        return result;
    }

    /**
     * 当activity回调onRequestPermissionsResult的时候，调用此方法，向当前activity所有Maintain的bridgeManager广播回调
     *
     * @param activity     当前activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public synchronized static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Sends the permission result to every manager of that activity, skipping null entries. An
        // activity with no entry is ignored.
        if (bridgeMaintains != null && bridgeMaintains.containsKey(activity)) {
            for (BridgeManager bridgeManager : bridgeMaintains.get(activity)) {
                if (bridgeManager == null) {
                    continue;
                }
                bridgeManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Unlike the permission hook, only one manager gets the result. It holds both the class lock
     * and the map's own monitor while scanning.
     */
    public synchronized static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (bridgeMaintains != null) {
            synchronized (bridgeMaintains) {
                if (bridgeMaintains.containsKey(activity)) {
                    List<BridgeManager> currentList = bridgeMaintains.get(activity);
                    if (currentList != null && currentList.size() > 0) {
                        //从后往前找到第一个非空的bridgeManager
                        for (int i = currentList.size() - 1; i >= 0; i--) {
                            BridgeManager manager = currentList.get(i);
                            if (null != manager) {
                                manager.onActivityResult(requestCode, resultCode, data);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends to the activity's list and creates the list on first use. invoke calls it only when
     * the activity has no manager yet, so the list gains its first entry.
     */
    private synchronized static void addMaintain(Activity activity, BridgeManager bridgeManager) {
        if (bridgeManager == null) {
            initMaintains();
        }

        if (!bridgeMaintains.containsKey(activity)) {
            bridgeMaintains.put(activity, new ArrayList<BridgeManager>());
        }
        bridgeMaintains.get(activity).add(bridgeManager);
    }
}
