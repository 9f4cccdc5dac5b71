/*
 * Counts started activities through the application's lifecycle callbacks and tells a single
 * listener when the count goes from 0 to 1 (foreground) and when it returns to 0 (background). The
 * count lives on the one shared instance, so register has to run with the application before any
 * activity starts, or early starts are missed.
 */
package com.dianping.kmm.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (its first started activity) and goes to the
 * background (its last activity stopped).
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private int startedCount;
    private ForegroundListener listener;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        // Unregistering first means a repeated register leaves a single registration, so each
        // start is counted once.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start fires: when moving between screens the next activity starts before
        // the previous one stops, so the count stays above zero.
        if (startedCount == 1 && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0 && listener != null) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
