/*
 * Tracks whether the app has a visible activity, using a static state flag and a count of started
 * activities that the lifecycle callbacks keep up to date. register sets the starting state from
 * the importance of the current process and then installs one callback instance on the
 * Application. Until register runs, the state stays 0, which isForeground treats as foreground. A
 * start raises the count, and the first start marks state 2; a stop lowers it, and reaching zero
 * marks state 1.
 */
package com.meituan.android.common.fingerprint.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile int foregroundState = 0; // 0 init, 1 stopped, 2 resumed
    private static volatile int activityCount = 0;

    /**
     * Return true if the state is still initial or the app is in the foreground.
     */
    public static boolean isForeground() {
        return (foregroundState == 0) || (foregroundState == 2);
    }

    public static void register(Context context) {
        try {
            // The initial state comes from the importance of the current process.
            foregroundState = isMainProcessForeground(context) ? 2 : 1;
            // The state has already been set before this cast. If the cast or the registration
            // throws, the state set above stays, but no callbacks will ever update it.
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ForegroundTracker());
        } catch (Throwable ignore) {
        }
    }

    // ActivityLifecycleCallbacks methods
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Counts started activities; the first one marks the app as resumed.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // A count below 1 is reset to 1 instead of being incremented, so the first start after a
        // mismatch always flips the state to 2.
        if (activityCount < 1) {
            activityCount = 1;
        } else {
            activityCount++;
        }
        if (activityCount == 1) {
            foregroundState = 2;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resume while the state is not 2 means a start was missed, so the count is forced to 1
        // and the state to foreground.
        if (foregroundState != 2) {
            activityCount = 1;
            foregroundState = 2;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (foregroundState != 2) {
            activityCount = 1;
            foregroundState = 2;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: an activity that was started before register left the count at 0. Its stop
        // keeps the count at 0 and therefore marks the state as 1.
        if (activityCount < 1) {
            activityCount = 0;
        }else {
            activityCount--;
        }
        // Make sure activity count could not be less than 0, when registration in between activities
        // of any bad implementation.
        if (activityCount == 0) {
            foregroundState = 1;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Returns true only when this process's entry is IMPORTANCE_FOREGROUND with REASON_UNKNOWN. A
     * null or empty process list, or any exception, gives false.
     */
    private static boolean isMainProcessForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos == null || infos.isEmpty()) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (android.os.Process.myPid() == info.pid
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                    return true;
                }
            }
        } catch (Throwable ignore) {

        }
        return false;
    }
}
