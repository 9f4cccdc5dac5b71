/*
 * Prompts the user to install a new version whose package is already present. The dialog actually
 * shown is a second MessageDialog created in the constructor. Each call rewrites its message,
 * button text and listener before showing it.
 */
package com.dianping.kmm.base.update;

import android.content.Context;
import android.view.View;

import com.dianping.kmm.base.common.dialog.MessageDialog;
import com.meituan.android.uptodate.b;
import com.meituan.android.uptodate.model.VersionInfo;

public class InstallDialog extends MessageDialog{

    private Context context;
    MessageDialog dialog;

    public InstallDialog(Context context) {
        super(context);
        this.context = context;
        this.dialog = new MessageDialog(context);
    }

    public void showInstallDialog(final VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        dialog.setMessage("新版本：" + versionInfo.versionname + " 已有安装包\n\n" + versionInfo.changeLog + "\n");
        dialog.setRightText("立即安装");
        dialog.setCancelable(false);
        // Only a forceupdate of exactly 1 switches setButtonsVisible off; 0 or any other value
        // switches it on.
        if (versionInfo.forceupdate == 1) {
            dialog.setButtonsVisible(false);
        } else {
            dialog.setButtonsVisible(true);
        }

        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.a(context).b(context);
                dialog.dismiss();
            }
        });

        // The check keeps a second call from showing a dialog that is already on screen; that call
        // only refreshes its contents.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
