// Stand-in for the Flutter engine (not available): the old (v1) plugin registration API, as the
// app's older plugins use it, plus the activity-result listener of the plugin bindings.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    boolean hasPlugin(String pluginKey);

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();

        /** The activity the engine is attached to, or null. */
        Activity activity();
    }

    interface ActivityResultListener {
        /** True when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
