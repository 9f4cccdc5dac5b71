package com.dianping.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.dianping.kmm.R;
import com.dianping.update.core.Config;
import com.dianping.update.core.UpdateAgent;
import com.dianping.update.core.UpdateManager;
import com.dianping.update.model.UpdateInfo;

/**
 * Offers the version UpdateManager holds: a dialog with its name and changes; accepting hands it
 * to DownLoadService, which downloads, checks and installs the package. A version that must be
 * installed cannot be put off.
 */
public class UpdateLauncher {

    private UpdateLauncher() {
    }

    /**
     * manual: the user asked for the update, so the download is shown and may use any network;
     * otherwise it runs in the background on Wi-Fi.
     */
    public static void launch(final Activity activity, final boolean manual) {
        final UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        if (info == null || activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_found, info.versionName))
                .setMessage(info.changeLog)
                .setCancelable(!info.forceUpdate)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, info, manual);
                    }
                });
        if (!info.forceUpdate) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }

    private static void download(Context context, UpdateInfo info, boolean manual) {
        Config.AppInfo appInfo = UpdateAgent.getInstance().getUpdateConfig().getAppInfo();
        appInfo.versionCode = info.versionCode;
        appInfo.checksum = info.md5;
        Intent intent = new Intent(context, DownLoadService.class)
                .putExtra("url", info.url)
                .putExtra("type", manual ? 0 : 1)
                .putExtra("action", "com.dianping.app.SystemUpgradeService.DOWNLOAD")
                .putExtra("path", Environment.DIRECTORY_DOWNLOADS)
                .putExtra("name", context.getPackageName() + "-" + info.versionCode + ".apk");
        context.startService(intent);
    }
}
