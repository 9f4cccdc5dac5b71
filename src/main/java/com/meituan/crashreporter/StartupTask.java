package com.meituan.crashreporter;

import com.meituan.android.common.metricx.helpers.ContextHelper;
import com.meituan.snare.Snare;

/**
 * The start-up work of the crash reporter: catches the app's uncaught Java exceptions (snare) with
 * the configuration's snare settings.
 */
final class StartupTask {

    private static final StartupTask INSTANCE = new StartupTask();

    private StartupTask() {
    }

    static StartupTask getInstance() {
        return INSTANCE;
    }

    void start() {
        Snare.getInstance().init(ContextHelper.getInstance().getContext(),
                CrashReporter.getInstance().getConfig().getSnareConfig());
    }
}
