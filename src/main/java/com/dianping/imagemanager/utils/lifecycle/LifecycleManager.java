/*
 * Maps each activity to one dispatcher and forwards the application's activity lifecycle callbacks
 * to it. get unwraps a context to its activity, registers a single callback object per application
 * the first time, and creates the dispatcher on demand. The callbacks look the dispatcher up and
 * do nothing for activities that have none. On destroy, the entry is removed before listeners are
 * told, so a later get for that activity gets a fresh, empty dispatcher.
 */
package com.dianping.imagemanager.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.WeakHashMap;

/**
 * Hands out the lifecycle dispatcher of the activity a context belongs to (null for a context of
 * no activity), fed by the application's activity callbacks.
 */
public class LifecycleManager {

    /**
     * Keyed weakly by activity; entries are removed on the destroy callback.
     */
    private static final WeakHashMap<Activity, LifecycleDispatcher> dispatchers = new WeakHashMap<>();
    /**
     * Marks applications that already have callbacks registered, so each gets one Callbacks
     * instance however many views ask.
     */
    private static final WeakHashMap<Application, Boolean> watched = new WeakHashMap<>();

    private LifecycleManager() {
    }

    public static synchronized LifecycleDispatcher get(Context context) {
        // Walks wrapper contexts down through their base contexts until it reaches an activity or
        // a non-wrapper. For example, a ContextThemeWrapper around an activity yields that
        // activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Application app = activity.getApplication();
        // With a null application nothing is registered, but a dispatcher is still created and
        // returned.
        if (app != null && !watched.containsKey(app)) {
            watched.put(app, Boolean.TRUE);
            app.registerActivityLifecycleCallbacks(new Callbacks());
        }
        LifecycleDispatcher dispatcher = dispatchers.get(activity);
        if (dispatcher == null) {
            dispatcher = new LifecycleDispatcher();
            dispatchers.put(activity, dispatcher);
        }
        return dispatcher;
    }

    /**
     * Looks up only and never creates, so callbacks for activities no view asked about find null
     * and are ignored.
     */
    private static synchronized LifecycleDispatcher of(Activity activity) {
        return dispatchers.get(activity);
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LifecycleDispatcher d = of(activity);
            if (d != null) {
                d.onStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LifecycleDispatcher d = of(activity);
            if (d != null) {
                d.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LifecycleDispatcher d = of(activity);
            if (d != null) {
                d.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LifecycleDispatcher d = of(activity);
            if (d != null) {
                d.onStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LifecycleDispatcher d;
            // Only the map removal holds the class lock; the listeners run after it is released.
            synchronized (LifecycleManager.class) {
                d = dispatchers.remove(activity);
            }
            if (d != null) {
                d.onDestroy();
            }
        }
    }
}
