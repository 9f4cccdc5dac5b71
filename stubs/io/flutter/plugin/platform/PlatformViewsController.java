// Stand-in for the Flutter engine (not available): creates and disposes platform views when a
// Dart page asks for them on the "flutter/platform_views" channel ("create" with id, viewType and
// the creation params encoded by the factory's codec; "dispose" with the id). A view is made with
// the activity the engine is attached to.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {

    private final Context appContext;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;

    private final PlatformViewRegistry registry = (viewType, factory) -> {
        if (factories.containsKey(viewType)) {
            return false;
        }
        factories.put(viewType, factory);
        return true;
    };

    public PlatformViewsController(Context appContext, BinaryMessenger messenger) {
        this.appContext = appContext;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context) {
        this.context = context;
    }

    public void detach() {
        context = null;
    }

    /** The view of the platform view with this id, or null. */
    public View getPlatformViewById(int viewId) {
        PlatformView view = views.get(viewId);
        return view != null ? view.getView() : null;
    }

    public void dispose() {
        for (PlatformView view : new ArrayList<>(views.values())) {
            view.dispose();
        }
        views.clear();
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("create".equals(call.method)) {
            Integer id = call.argument("id");
            String viewType = call.argument("viewType");
            PlatformViewFactory factory = factories.get(viewType);
            if (id == null || factory == null) {
                result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                return;
            }
            if (views.containsKey(id)) {
                result.error("error", "Trying to create an already created platform view, view id: " + id, null);
                return;
            }
            byte[] params = call.argument("params");
            Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
            views.put(id, factory.create(context != null ? context : appContext, id, args));
            result.success(id);
        } else if ("dispose".equals(call.method)) {
            Object arg = call.arguments;
            Integer id = arg instanceof Integer ? (Integer) arg : call.<Integer>argument("id");
            PlatformView view = views.remove(id);
            if (view != null) {
                view.dispose();
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
