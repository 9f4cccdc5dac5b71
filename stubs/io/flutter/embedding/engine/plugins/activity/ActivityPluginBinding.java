// Stand-in for the Flutter engine (not available): what a plugin sees of the activity the engine
// is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {

    Activity getActivity();

    /** The listener hears every activity result the activity receives while attached. */
    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
