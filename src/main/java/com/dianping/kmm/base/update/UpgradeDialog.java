/*
 * Asks the user to upgrade to a newly found version, using the same pattern as InstallDialog. A
 * second MessageDialog made in the constructor is refilled with the version name and change log on
 * each call. It is shown only if not already on screen, and its right button passes false and the
 * device uuid to the update library before dismissing.
 */
package com.dianping.kmm.base.update;

import android.content.Context;
import android.view.View;

import com.dianping.kmm.base.common.dialog.MessageDialog;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.meituan.android.uptodate.b;
import com.meituan.android.uptodate.model.VersionInfo;

public class UpgradeDialog extends MessageDialog {

    Context context;
    MessageDialog dialog;

    public UpgradeDialog(Context context) {
        super(context);
        this.context = context;
        this.dialog = new MessageDialog(context);
    }

    /**
     * A null version shows nothing.
     */
    public void showUpgradeDialog(final VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        dialog.setMessage("发现新版本：" + versionInfo.versionname + "\n\n" + versionInfo.changeLog);
        dialog.setRightText("立即升级");
        dialog.setCancelable(false);
        // A forceupdate of exactly 1 switches setButtonsVisible off; any other value switches it
        // on.
        if (versionInfo.forceupdate == 1) {
            dialog.setButtonsVisible(false);
        } else {
            dialog.setButtonsVisible(true);
        }

        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.a(context).a(false, DeviceInfo.getUuid());
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
