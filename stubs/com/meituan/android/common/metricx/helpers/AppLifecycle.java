// Stand-in for the monitoring-base (metricx) SDK (not available): the crash handler's name for
// the app's foreground state; hands on to AppStateMonitor.
package com.meituan.android.common.metricx.helpers;

public final class AppLifecycle {

    public interface BackgroundObserver extends AppStateMonitor.BackgroundObserver {
    }

    public interface ForegroundObserver extends AppStateMonitor.ForegroundObserver {
    }

    public interface BackgroundListener extends BackgroundObserver {
    }

    public interface ForegroundListener extends ForegroundObserver {
    }

    private static final AppLifecycle INSTANCE = new AppLifecycle();

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    public void addBackgroundObserver(BackgroundObserver observer) {
        AppStateMonitor.getInstance().addBackgroundObserver(observer);
    }

    public void addForegroundObserver(ForegroundObserver observer) {
        AppStateMonitor.getInstance().addForegroundObserver(observer);
    }
}
