// Stand-in for the Flutter engine (not available): the view shown until the Flutter page has
// drawn its first frame.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {

    View createSplashView(Context context, Bundle savedInstanceState);

    /** Runs onTransitionComplete once the splash view has made way for the page. */
    void transitionToFlutter(Runnable onTransitionComplete);

    boolean doesSplashViewRememberItsTransition();

    Bundle saveSplashScreenState();
}
