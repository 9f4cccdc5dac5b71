/*
 * Receives the answer to an update check. When silent is true and no newer version is reported, it
 * shows a reusable "already latest" dialog. When a newer version is reported, it hands the version
 * to f.a and starts the library's flow with an UpdateDownloadHandler for progress and state. The
 * activity is held weakly, and nothing happens once it is gone or finishing.
 */
package com.dianping.kmm.base.update;

import android.app.Activity;

import com.dianping.kmm.base.common.dialog.MessageDialog;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.meituan.android.uptodate.b;
import com.meituan.android.uptodate.interfac.a;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.android.uptodate.util.f;

import java.lang.ref.WeakReference;

class UpdateCheckCallback implements a {


    /**
     * A weak reference, so a pending check does not keep a closed activity in memory.
     */
    private WeakReference<Activity> activityRef;

    private Boolean silent;

    MessageDialog latestDialog;

    private UpdateDownloadHandler downloadListener;


    UpdateCheckCallback(Activity activity, boolean silent) {
        this.activityRef = new WeakReference<>(activity);
        this.silent = silent;
    }

    @Override
    public void a(VersionInfo versionInfo) {
        Activity activity = this.activityRef.get();

        if (activity != null && !activity.isFinishing()) {

            // && binds tighter than ||, so this reads silent && ((info present && not updated) ||
            // info null). For example, silent true with a null info shows the dialog, while silent
            // false never does.
            if (this.silent && (versionInfo != null && !versionInfo.isUpdated || versionInfo == null)) {

                // The dialog is created once and reused, so repeated checks do not stack dialogs.
                if (this.latestDialog == null) {
                    this.latestDialog = new MessageDialog(activity);
                    this.latestDialog.setMessage("当前已是最新版本");
                    this.latestDialog.setButtonsVisible(false);
                    this.latestDialog.setRightText("知道了");
                }

                if (!this.latestDialog.isShowing()) {
                    this.latestDialog.show();
                }
            }

            if (versionInfo != null && versionInfo.isUpdated) {
                f.a(activity).a(versionInfo);
                // The same handler serves every later newer-version result that this callback
                // receives.
                if (this.downloadListener == null) {
                    this.downloadListener = new UpdateDownloadHandler(activity);
                }

                String uuid = DeviceInfo.getUuid();
                b.a(activity).b(uuid).a(1).a("kemanman_platform_update").a(this.downloadListener).a(versionInfo, "6493935f034b5474f6fb718b6a3ad34f");
            }

        }
    }
}
