/*
 * Keeps one activity's listeners, without duplicates or nulls, and passes each lifecycle step on
 * to them. LifecycleManager's activity callbacks call the package-private step methods.
 */
package com.dianping.imagemanager.utils.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one activity, told of each of its lifecycle steps. After the activity is
 * destroyed the list is emptied.
 */
public class LifecycleDispatcher {

    private final List<LifecycleListener> listeners = new ArrayList<>();

    public void addListener(LifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    void onStart() {
        // Iterates over a copy, so a listener may add or remove listeners, itself included, during
        // the call without a ConcurrentModificationException.
        for (LifecycleListener l : new ArrayList<>(listeners)) {
            l.onActivityStart();
        }
    }

    void onResume() {
        for (LifecycleListener l : new ArrayList<>(listeners)) {
            l.onResume();
            l.onActivityResume();
        }
    }

    void onPause() {
        for (LifecycleListener l : new ArrayList<>(listeners)) {
            l.onPause();
            l.onActivityPause();
        }
    }

    void onStop() {
        for (LifecycleListener l : new ArrayList<>(listeners)) {
            l.onActivityStop();
        }
    }

    void onDestroy() {
        for (LifecycleListener l : new ArrayList<>(listeners)) {
            // For resume, pause and destroy, each listener gets the short-name callback before the
            // onActivity one.
            l.onDestroy();
            l.onActivityDestroy();
        }
        // Cleared after the last callback, so the dispatcher keeps no views once its activity is
        // gone. The manager has already dropped it from its map.
        listeners.clear();
    }
}
