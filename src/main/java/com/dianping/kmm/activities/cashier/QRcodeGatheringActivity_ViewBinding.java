/*
 * Connects the activity's @BindView fields to views in its layout and later disconnects them. The
 * constructor looks up each of the five ids under the given root view and casts each view to its
 * field's type, so binding fails if a view is missing or of another type. unbind nulls the same
 * fields so the activity no longer holds its views.
 */
package com.dianping.kmm.activities.cashier;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.views.CircleTextProgressbar;
import com.dianping.kmm.views.CountDownView;

public class QRcodeGatheringActivity_ViewBinding implements Unbinder {
    private QRcodeGatheringActivity activity;
    public QRcodeGatheringActivity_ViewBinding(QRcodeGatheringActivity activity, View view) {
        this.activity = activity;
        activity.kmmTitleBar = Utils.findRequiredViewAsType(view, R.id.kmm_title_bar, "field 'kmmTitleBar'", KmmTitleBar.class);
        activity.countDownCircle = Utils.findRequiredViewAsType(view, R.id.count_down_circle, "field 'countDownCircle'", CircleTextProgressbar.class);
        activity.countDownTxt = Utils.findRequiredViewAsType(view, R.id.count_down_txt, "field 'countDownTxt'", CountDownView.class);
        activity.okBtn = Utils.findRequiredViewAsType(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        activity.cancelBtn = Utils.findRequiredViewAsType(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    }

    @Override
    public void unbind() {
        // Copying to a local and clearing this.activity first makes a second unbind throw the
        // IllegalStateException below instead of clearing again.
        QRcodeGatheringActivity activity = this.activity;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Every field set in the constructor is nulled, so any use of these views after unbind
        // fails with a NullPointerException.
        activity.kmmTitleBar = null;
        activity.countDownCircle = null;
        activity.countDownTxt = null;
        activity.okBtn = null;
        activity.cancelBtn = null;
    }
}
