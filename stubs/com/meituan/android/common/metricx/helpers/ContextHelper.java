// Stand-in for the monitoring-base (metricx) SDK (not available): keeps the application context
// and has the app's activities tracked for foreground state and pages (AppStateMonitor).
package com.meituan.android.common.metricx.helpers;

import android.app.Application;
import android.content.Context;

public final class ContextHelper {

    private static final ContextHelper INSTANCE = new ContextHelper();

    private volatile Context context;

    private ContextHelper() {
    }

    public static ContextHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Activities are tracked from here on; a second call with the same application changes
     * nothing, another application is followed from scratch.
     */
    public synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(AppStateMonitor.getInstance());
        }
        context = app;
        AppStateMonitor.getInstance().startedActivities = 0;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(AppStateMonitor.getInstance());
        }
    }

    public Context getContext() {
        return context;
    }
}
