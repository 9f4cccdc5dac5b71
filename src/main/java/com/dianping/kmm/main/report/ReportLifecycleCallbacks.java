/*
 * Logs activity lifecycle events to logcat under one tag. Each created, resumed and destroyed
 * callback writes one debug line with the event, the activity's class name and its intent, and
 * attach does the same for an activity already running before registration; the other callbacks
 * log nothing.
 */
package com.dianping.kmm.main.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Debug builds only: logs each activity's lifecycle for the adb test tooling.
 */
public class ReportLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "Launch_testability";

    /** Reports the activity that is already running when the callbacks are set up. */
    public void attach(Activity activity) {
        report("attach", activity);
    }

    private void report(String event, Activity activity) {
        // A null intent does not fail here; the string concatenation prints "intent=null".
        Log.d(TAG, event + ": " + activity.getClass().getName() + ", intent=" + activity.getIntent());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        report("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        report("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        report("destroyed", activity);
    }
}
