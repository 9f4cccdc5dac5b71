/*
 * Registers a fixed list of plugins with one Flutter engine, in source order. Plugins built on the
 * embedding's FlutterPlugin interface go through add. add puts each one in the engine's plugin
 * registry and logs a failure instead of throwing, so later plugins still register. The two
 * registrar-based plugins are called directly with a registrar from a shim registry over the same
 * engine, outside that guard.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's Flutter plugins with an engine. Plugins of the current API are added to the
 * engine; the older ones (registerWith a Registrar) get their registrar through the shim registry.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        // One shim registry serves both registrar-based plugins; registrarFor is keyed by the
        // plugin's fully qualified class name.
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        add(flutterEngine, new com.sankuai.flutter_yoda.FlutterYodaPlugin());
        add(flutterEngine, new com.sankuai.kmm.flutter.kmm_flutter_knb.KmmFlutterKnbPlugin());
        add(flutterEngine, new com.sankuai.kmm.flutter.navigator.KmmFlutterPluginContainerPlugin());
        com.sankuai.kmm.flutter.navigator.BroadcastPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.sankuai.kmm.flutter.navigator.BroadcastPlugin"));
        com.sankuai.kmm_flutter_mapi.KmmFlutterMapiPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.sankuai.kmm_flutter_mapi.KmmFlutterMapiPlugin"));
        add(flutterEngine, new com.meituan.flutter_mss.FlutterMssPlugin());
        add(flutterEngine, new com.sankuai.mtf_ddd.MtfDddPlugin());
        add(flutterEngine, new com.sankuai.mtflutter.flutter_cat.FlutterCatPlugin());
        add(flutterEngine, new com.sankuai.mtflutter.mtf_horn.MtfHornPlugin());
        add(flutterEngine, new com.sankuai.saas.flutter_monitor.FlutterMonitorPlugin());
        add(flutterEngine, new kmm.scanner.qr.kmm_qr_scanner.QrScannerPlugin());
    }

    /**
     * Catching here keeps one failing plugin from stopping the rest of registerWith; the failure
     * is only logged, with the plugin's class name.
     */
    private static void add(FlutterEngine flutterEngine, FlutterPlugin plugin) {
        try {
            flutterEngine.getPlugins().add(plugin);
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin " + plugin.getClass().getName(), e);
        }
    }
}
