// Stand-in for the Flutter engine (not available): one engine per Flutter screen, with its
// in-process messenger (DartExecutor), its plugins and its platform views. No Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController;
    private final FlutterEngineConnectionRegistry plugins;

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        platformViewsController = new PlatformViewsController(app, dartExecutor);
        plugins = new FlutterEngineConnectionRegistry(app, dartExecutor, platformViewsController);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin and disposes the platform views; the channels go quiet. */
    public void destroy() {
        plugins.destroy();
        platformViewsController.dispose();
        dartExecutor.clearMessageHandlers();
    }
}
