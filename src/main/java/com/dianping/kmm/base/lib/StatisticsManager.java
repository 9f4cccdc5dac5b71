/*
 * Holds a process-wide singleton that starts the Statistics library with a fixed environment
 * description. getInstance creates the instance lazily with double-checked locking. init supplies
 * values through an IEnvironment, taking the user id from DpIdManager, the channel from DeviceInfo
 * and the notification flag from NotificationUtils.
 */
package com.dianping.kmm.base.lib;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.lib.utils.NotificationUtils;
import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.Statistics;

/**
 * 统计消息管理器
 */


public class StatisticsManager {

    private static StatisticsManager instance;

    private StatisticsManager() {

    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户唯一ID
     */
    public String getUid2() {
        // Same value that the environment reports from getUid.
        return DpIdManager.getInstance().getDpid();
    }

    public void init(BasicApplication application) {
        // A null argument skips initialization; otherwise the library gets the global application
        // instance, and the argument serves only as this null check.
        if (application == null) {
            return;
        }

        Statistics.initStatistics(BasicApplication.getInstance(), new IEnvironment() {

            @Override
            public String getAppName() {
                return null;
            }

            @Override
            public int getAppId() {
                return 111;
            }

            @Override
            public String getCityId() {
                return null;
            }

            @Override
            public String getLat() {
                // Latitude and longitude are reported as empty strings, unlike the other unset
                // fields here, which return null.
                return "";
            }

            @Override
            public String getLng() {
                return "";
            }

            @Override
            public String getSubcid() {
                return null;
            }

            @Override
            public String getMno() {
                return null;
            }

            @Override
            public String getImsi() {
                return null;
            }

            @Override
            public String getUid() {
                return DpIdManager.getInstance().getDpid();
            }

            @Override
            public String getLch() {
                return null;
            }

            @Override
            public String getCh() {
                // String concatenation turns a null channel into the text "null".
                return "" + DeviceInfo.getChannel();
            }

            @Override
            public String getPushId() {
                return null;
            }

            @Override
            public String getPs() {
                // Checked on every call, so the value follows the current notification setting:
                // "1" when enabled, "0" otherwise.
                if (NotificationUtils.isNotificationEnabled()) {
                    return "1";
                } else {
                    return "0";
                }

            }

            @Override
            public String getLoginType() {
                return null;
            }
        });
    }
}
