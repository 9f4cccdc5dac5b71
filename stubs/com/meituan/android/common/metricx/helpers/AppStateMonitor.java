// Stand-in for the monitoring-base (metricx) SDK (not available): the app is in the foreground
// while one of its activities is started; observers hear each change. AppLifecycle and
// AppLifecycleHelper are other names of this monitor. Activity changes also feed PageTracker.
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface BackgroundObserver {
        void onBackground();
    }

    public interface ForegroundObserver {
        void onForeground();
    }

    public interface OnBackgroundListener extends BackgroundObserver {
    }

    public interface OnForegroundListener extends ForegroundObserver {
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final List<BackgroundObserver> backgroundObservers = new CopyOnWriteArrayList<>();
    private final List<ForegroundObserver> foregroundObservers = new CopyOnWriteArrayList<>();
    /** Started activities of the application being followed. */
    int startedActivities;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void addBackgroundObserver(BackgroundObserver observer) {
        if (observer != null && !backgroundObservers.contains(observer)) {
            backgroundObservers.add(observer);
        }
    }

    public void addForegroundObserver(ForegroundObserver observer) {
        if (observer != null && !foregroundObservers.contains(observer)) {
            foregroundObservers.add(observer);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PageTracker.getInstance().onPage("create", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedActivities == 1) {
            for (ForegroundObserver observer : foregroundObservers) {
                observer.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PageTracker.getInstance().onPage("resume", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (BackgroundObserver observer : backgroundObservers) {
                observer.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PageTracker.getInstance().onPage("destroy", activity);
    }
}
