/*
 * Shows an alert dialog built from the intent's content and title extras, then finishes once the
 * dialog is confirmed or cancelled; with no content it finishes at once without showing anything.
 */
package com.dianping.base.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dianping.base.widget.CustomTitleBar;
import com.dianping.lib.R;

/**
 * Show an alert dialog then finish self.
 */
public class AlertActivity extends NovaActivity {
    /**
     * Required extra: if it is missing or empty, the activity finishes immediately.
     */
    public static final String KEY_CONTENT = "content";
    /**
     * Optional extra: if it is missing or empty, a default title is used.
     */
    public static final String KEY_TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bare TextView is set as the content view; the only visible UI is the dialog.
        super.setContentView(new TextView(this));

        Intent intent = getIntent();
        String content = intent.getStringExtra(KEY_CONTENT);
        // TextUtils.isEmpty treats null and "" alike, and the return stops the dialog from being
        // built.
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }

        String title = intent.getStringExtra(KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }

        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected CustomTitleBar initCustomTitle() {
        return CustomTitleBar.create(this, 2);
    }

    @Override
    protected int activityTheme() {
        // Dialog theme without a title, matching the dialog-only presentation.
        return R.style.Theme_Dialog_NoTitle;
    }
}
