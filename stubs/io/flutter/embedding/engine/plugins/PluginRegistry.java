// Stand-in for the Flutter engine (not available): the engine's set of plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches the plugin to the engine (and to the activity, when one is attached). */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);
}
