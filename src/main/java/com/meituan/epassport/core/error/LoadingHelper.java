/*
 * showLoading(true) makes one non-cancelable ProgressDialog on first use and reuses it after that;
 * showLoading(false) dismisses it. The isShowing checks make repeated calls with the same value do
 * nothing. The context must be able to show dialogs, such as an activity.
 */
package com.meituan.epassport.core.error;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting spinner of a screen or dialog while a request runs.
 */
public class LoadingHelper {

    private final Context context;
    private ProgressDialog dialog;

    public LoadingHelper(Context context) {
        this.context = context;
    }

    public void showLoading(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("请稍候...");
                // Back cannot close it; only showLoading(false) does.
                dialog.setCancelable(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Same as {@link #showLoading(boolean)}. */
    public void setLoading(boolean show) {
        showLoading(show);
    }
}
