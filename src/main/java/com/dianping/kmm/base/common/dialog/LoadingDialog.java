/*
 * Builds a modal progress dialog entirely in code: a vertical, centred layout holding a spinner
 * and a message line below it. The message line stays hidden until setMessage gets non-empty text,
 * and by default the back key can't dismiss the dialog.
 */
package com.dianping.kmm.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner shown while a page waits for the network, with an optional message under it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Hidden at first, so a dialog without a message takes no space under the spinner.
        messageView.setVisibility(View.GONE);
        content.addView(messageView);
        setContentView(content);
        // Only an explicit dismiss closes it unless a caller changes this after construction.
        setCancelable(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Null or "" hides the line again, so clearing the message shrinks the layout back to the
        // spinner alone.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
