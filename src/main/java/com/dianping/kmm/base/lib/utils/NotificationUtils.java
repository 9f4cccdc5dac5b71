/*
 * Reports whether the user allows notifications for the app, using NotificationManagerCompat with
 * the application context.
 */
package com.dianping.kmm.base.lib.utils;

import androidx.core.app.NotificationManagerCompat;

import com.dianping.kmm.base.common.BasicApplication;

/**
 * description： 通知相关工具类
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled() {
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(BasicApplication.getInstance());
        return notificationCompat.areNotificationsEnabled();
    }
}
