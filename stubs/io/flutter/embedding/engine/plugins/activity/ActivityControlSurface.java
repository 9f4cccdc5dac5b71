// Stand-in for the Flutter engine (not available): how a Flutter activity attaches the engine's
// plugins to itself and hands them its results.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityControlSurface {

    void attachToActivity(Activity activity);

    void detachFromActivity();

    /** True when a plugin handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
