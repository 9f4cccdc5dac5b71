/*
 * Tracks whether the app is in the background and sends foreground and background changes to
 * beacon scanning. A single instance is obtained through getInstance(). Its start() registers one
 * listener for each direction with AppStateHelper. Each listener first sets the shared
 * inBackground flag. If a context exists and BeaconSwitch is enabled, it then moves the scanner
 * notification and the follow-up calls onto TaskExecutor.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.provider.BeaconScanner;
import com.meituan.android.common.locate.provider.BeaconSwitch;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TaskExecutor;
import com.meituan.android.common.metricx.helpers.AppStateHelper;

public class AppLifecycle {

    /**
     * The flag is static and shared by every caller of isInBackground(). It stays false until the
     * first background callback arrives.
     */
    private static boolean inBackground;
    /**
     * Guards start() so that repeated calls do not register duplicate listeners.
     */
    private boolean started = false;

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        // InstanceHolder is not initialized until this first call, and the JVM's class
        // initialization creates the instance exactly once.
        return InstanceHolder.instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        AppStateHelper.getInstance().registerForegroundListener(new AppStateHelper.ForegroundListener() {
            @Override
            public void onForeground() {
                // The flag is updated before the context and switch checks, so it tracks app state
                // even when beacon work is skipped.
                inBackground = false;
                if (ContextProvider.getContext() == null) {
                    return;
                }
                if (!BeaconSwitch.getInstance(ContextProvider.getContext()).isEnabled()) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The context is checked again because this runs later on the executor,
                        // and the earlier check may no longer hold.
                        if (ContextProvider.getContext() == null) {
                            return;
                        }
                        LogUtils.d("Beacon applicationEnterForeground");
                        BeaconScanner.getInstance(ContextProvider.getContext()).onAppForeground();
                        com.meituan.android.common.locate.altbeacon.beacon.g.a()
                                .a(com.meituan.android.common.locate.altbeacon.beacon.util.a.b);
                    }
                });
            }
        });
        AppStateHelper.getInstance().registerBackgroundListener(new AppStateHelper.BackgroundListener() {
            @Override
            public void onBackground() {
                // This is set before any early return, so isInBackground() reflects the transition
                // even when beacons are disabled.
                inBackground = true;
                if (ContextProvider.getContext() == null) {
                    return;
                }
                if (!BeaconSwitch.getInstance(ContextProvider.getContext()).isEnabled()) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A missing context skips only the scanner notification here, not the rest
                        // of the task.
                        if (ContextProvider.getContext() != null) {
                            LogUtils.d("Beacon applicationEnterBackground");
                            BeaconScanner.getInstance(ContextProvider.getContext()).onAppBackground();
                        }

                        // runs even when no context is available
                        if (!com.meituan.android.common.locate.altbeacon.beacon.config.a.a().c) {
                            com.meituan.android.common.locate.altbeacon.beacon.g.a()
                                    .b(com.meituan.android.common.locate.altbeacon.beacon.util.a.f);
                        }
                    }
                });
            }
        });
    }

    public boolean isInBackground() {
        // This returns false if start() was never called or no background event has arrived yet.
        return inBackground;
    }


    private static class InstanceHolder {
        private static final AppLifecycle instance = new AppLifecycle();
    }

}
