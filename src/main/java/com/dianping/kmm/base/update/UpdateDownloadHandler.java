/*
 * Update library listener that turns download and install events into on-screen feedback. State
 * callbacks open an install or upgrade dialog, show a toast, or cancel the progress notification.
 * Progress callbacks post a notification with a progress bar, and the boolean hook answers with
 * SignatureUtils.isOfficialBuild. Dialogs, the notification manager and the builder are created on
 * first use and then reused. The notification id is the download URL's hash from the first state
 * callback, so cancelNotification removes the same notification the progress updates posted.
 */
package com.dianping.kmm.base.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.dianping.kmm.base.R;
import com.meituan.android.uptodate.interfac.c;
import com.meituan.android.uptodate.model.VersionInfo;

public class UpdateDownloadHandler implements c {

    private Activity activity;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private UpgradeDialog updateDialog;
    private InstallDialog installDialog;

    /**
     * 0 means the id is not set yet. Progress reported before any state callback is posted under
     * id 0.
     */
    int notificationId = 0;

    public UpdateDownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int state, VersionInfo versionInfo, Exception e) {

        // The id is set before the activity check, so it is fixed even when the activity is
        // already gone.
        if (this.notificationId == 0) {
            this.notificationId = versionInfo.appHttpsUrl.hashCode();
        }

        if (this.activity != null && !this.activity.isFinishing()) {

            // Any state outside 2 to 12 matches no case and does nothing; nothing at all is shown
            // once the activity is finishing.
            switch (state) {
                case 2:
                    // Each dialog is kept in a field, so repeated states reuse one dialog of each
                    // kind.
                    if (this.installDialog == null) {
                        this.installDialog = new InstallDialog(activity);
                    }
                    this.installDialog.showInstallDialog(versionInfo);
                    break;
                case 3:
                    if (this.updateDialog == null) {
                        this.updateDialog = new UpgradeDialog(this.activity);
                    }
                    this.updateDialog.showUpgradeDialog(versionInfo);
                    break;
                case 4:
                    this.showToast("开始下载");
                    break;
                // States 5, 8 and 9 remove the progress notification; 8 and 9 also tell the user
                // that the download failed or timed out.
                case 5:
                    this.cancelNotification();
                    break;
                case 6:
                    this.showToast("dopatch");
                    break;
                case 7:
                    this.showToast("dopatch完成");
                    break;
                case 8:
                    this.cancelNotification();
                    this.showToast("下载失败");
                    break;
                case 9:
                    this.cancelNotification();
                    this.showToast("下载超时");
                    break;
                case 10:
                    this.showToast("找不到SD卡，请插入SD卡后再次下载");
                    break;
                case 11:
                    this.showToast("对不起，找不到安装文件，请到官网下载安装最新版本~");
                    break;
                case 12:
                    this.showToast("对不起，安装失败，请稍候再试");
            }

        }
    }

    /**
     * The activity is checked again here because this method is public and can be called on its
     * own.
     */
    public void showToast(String msg) {
        if (this.activity != null && !this.activity.isFinishing()) {
            Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean a() {
        // Returns true for a null activity, as isOfficialBuild does; a signature mismatch also
        // shows its warning.
        return SignatureUtils.isOfficialBuild(activity);
    }

    @Override
    public void a(long downloaded, long total) {
        if (this.activity != null && !this.activity.isFinishing()) {
            // Float division keeps the ratio from truncating to 0 before scaling. For example, 512
            // of 2048 bytes gives 0.25 × 100 = 25. The cast then drops any fraction, so 2047 of
            // 2048 shows 99.
            int progress = (int) ((float) downloaded / (float) total * 100);
            if (this.notificationManager == null) {
                this.notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android 8.0 and later, the "download" channel must exist before a
                // notification posted to it can show. Low importance and no vibration keep
                // progress updates quiet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("download", "downloadmanager", NotificationManager.IMPORTANCE_LOW);
                    channel.enableVibration(false);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            if (this.notificationBuilder == null) {
                // The builder's channel id must match the channel created above.
                this.notificationBuilder = new NotificationCompat.Builder(this.activity.getApplicationContext(), "download");
            }
            // From Lollipop on, the transparent icon is used with an accent color; older versions
            // get the full icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.base_icon_push_transparent).setColor(Color.parseColor("#FF4778"));
            } else {
                notificationBuilder.setSmallIcon(R.drawable.base_icon_push);
            }

            // The same id and builder are used each time, so each update replaces the single
            // notification instead of adding another.
            notificationBuilder.setContentTitle("下载中").setContentText(progress + "%").setProgress(100, progress, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    public void cancelNotification() {
        // Does nothing if no progress was ever posted, since the manager is created only in the
        // progress callback.
        if (this.notificationManager != null) {
            this.notificationManager.cancel(this.notificationId);
        }
    }
}
