package com.dianping.kmm.base_module.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.dianping.kmm.base.utils.AppUtils;

import java.util.List;

public class ActivityUtils {

    /**
     * The activity a view is shown in, found through its context; null when there is none.
     */
    public static Activity findActivity(View view) {
        return AppUtils.getActivity(view);
    }

    /**
     * True when this app's main process is the one the user sees.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
