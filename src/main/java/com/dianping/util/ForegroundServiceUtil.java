package com.dianping.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Puts a started service in the foreground with a quiet notification, as Android 8 and above
 * require of services started in the foreground.
 */
public class ForegroundServiceUtil {

    private static final String CHANNEL_ID = "foreground_service";
    private static final int NOTIFICATION_ID = 0x5e41;

    private ForegroundServiceUtil() {
    }

    public static void startForeground(Service service) {
        try {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        String.valueOf(service.getApplicationInfo().loadLabel(service.getPackageManager())),
                        NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(service, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(service);
            }
            builder.setSmallIcon(service.getApplicationInfo().icon);
            service.startForeground(NOTIFICATION_ID, builder.build());
        } catch (RuntimeException e) {
            // A service that may not go to the foreground keeps running in the background.
            e.printStackTrace();
        }
    }
}
