/*
 * Builds a message dialog in code: a centred 16sp text above a right-aligned row holding one
 * confirm button. By default the button only dismisses. Setting a confirm listener replaces that
 * behaviour, so the listener must dismiss the dialog itself if it should close. The paired setters
 * (setContent, setConfirmText, setConfirmColor, setConfirmListener) simply forward to setMessage,
 * setButtonText, setButtonTextColor and setOnConfirmListener. Subclasses can add views to the
 * protected button row.
 */
package com.dianping.kmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one button; the button dismisses the dialog unless a confirm listener is set.
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageView;
    private final Button confirmButton;
    /** The row of buttons, the confirm button last. */
    protected final LinearLayout buttons;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        // The bottom padding is half of the rest because the button row already adds its own
        // space.
        root.setPadding(padding, padding, padding, padding / 2);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(16);
        root.addView(messageView);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        // This default is dropped as soon as setOnConfirmListener installs another listener.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setContent(String message) {
        setMessage(message);
    }

    public void setButtonText(int resId) {
        confirmButton.setText(resId);
    }

    public void setConfirmText(int resId) {
        setButtonText(resId);
    }

    public void setButtonTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setConfirmColor(int color) {
        setButtonTextColor(color);
    }

    /**
     * Replaces the default dismiss, so the dialog stays open unless the listener closes it.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
