package com.dianping.diting;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

/**
 * Switches the automatic page-view reporting of a screen. A screen that turns it off reports its
 * page views itself; reporting is on unless a screen turns it off.
 */
public class DitingHelper {

    public static void setEnabled(Activity activity, boolean enabled) {
        if (!enabled) {
            Statistics.disableAutoPVPD(AppUtil.generatePageInfoKey(activity));
        }
    }
}
