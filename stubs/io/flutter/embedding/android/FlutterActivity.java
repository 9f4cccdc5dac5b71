// Stand-in for the Flutter engine (not available): an activity hosting one Flutter page. It makes
// its engine, attaches the engine's plugins to itself, lets the subclass configure the engine (by
// default: the app's GeneratedPluginRegistrant) and, as no Dart code runs, shows a plain view
// naming the page's route, with the splash screen over it until that view's first frame.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        setContentView(createFlutterView(savedInstanceState));
    }

    private View createFlutterView(Bundle savedInstanceState) {
        final FrameLayout root = new FrameLayout(this);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setText("Flutter 页面：" + getInitialRoute());
        root.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            final View splashView = splashScreen.createSplashView(this, savedInstanceState);
            root.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            page.post(() -> splashScreen.transitionToFlutter(() -> root.removeView(splashView)));
        }
        return root;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    /** The route the Dart side starts on: the intent's "route" extra, or "/". */
    public String getInitialRoute() {
        String route = getIntent() != null ? getIntent().getStringExtra("route") : null;
        return route != null ? route : "/";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().detachFromActivity();
            flutterEngine.destroy();
        }
        super.onDestroy();
    }
}
