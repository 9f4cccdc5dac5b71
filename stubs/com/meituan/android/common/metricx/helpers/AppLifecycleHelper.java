// Stand-in for the monitoring-base (metricx) SDK (not available): the traffic monitor's name for
// the app's foreground state; hands on to AppStateMonitor.
package com.meituan.android.common.metricx.helpers;

public final class AppLifecycleHelper {

    public interface OnBackgroundListener extends AppStateMonitor.BackgroundObserver {
    }

    public interface OnForegroundListener extends AppStateMonitor.ForegroundObserver {
    }

    private static final AppLifecycleHelper INSTANCE = new AppLifecycleHelper();

    private AppLifecycleHelper() {
    }

    public static AppLifecycleHelper getInstance() {
        return INSTANCE;
    }

    public void addBackgroundListener(OnBackgroundListener listener) {
        AppStateMonitor.getInstance().addBackgroundObserver(listener);
    }

    public void addForegroundListener(OnForegroundListener listener) {
        AppStateMonitor.getInstance().addForegroundObserver(listener);
    }
}
