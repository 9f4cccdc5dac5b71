package com.dianping.imagemanager.utils.lifecycle;

/**
 * Told of the lifecycle of the activity a view lives in. Image views take the short names, video
 * views the onActivity ones; each implements those it needs.
 */
public interface LifecycleListener {

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }

    default void onActivityStart() {
    }

    default void onActivityResume() {
    }

    default void onActivityPause() {
    }

    default void onActivityStop() {
    }

    default void onActivityDestroy() {
    }
}
