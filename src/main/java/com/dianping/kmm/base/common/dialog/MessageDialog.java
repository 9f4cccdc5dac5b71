/*
 * Inflates the shared alert layout with no window title and with its title view hidden. It keeps
 * the message view, both buttons and the divider, and gives the buttons default texts and dismiss
 * handlers. The setters then change text, visibility and click handling after construction.
 */
package com.dianping.kmm.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;

/**
 * A message with a left (cancel) and a right (confirm) button. Either button closes the dialog
 * unless a click listener is set for it; setButtonsVisible(false) leaves the right button alone.
 */
public class MessageDialog extends Dialog {

    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final View divider;

    public MessageDialog(Context context) {
        super(context);
        // A window feature must be requested before setContentView, because requesting one after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.base_alert_dialog);
        // The title view is hidden, so only the message is ever shown.
        findViewById(AppResources.IdRes.alert_title).setVisibility(View.GONE);
        messageView = findViewById(AppResources.IdRes.alert_content);
        leftButton = findViewById(AppResources.IdRes.negative_btn);
        rightButton = findViewById(AppResources.IdRes.positive_btn);
        divider = findViewById(AppResources.IdRes.divider_view);
        leftButton.setText("取消");
        rightButton.setText("确定");
        // These default handlers only dismiss. setLeftClickListener and setRightClickListener
        // replace them outright, so a custom listener must call dismiss() itself if the dialog
        // should close.
        leftButton.setOnClickListener(v -> dismiss());
        rightButton.setOnClickListener(v -> dismiss());
    }

    public static MessageDialog create(Context context) {
        return new MessageDialog(context);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * message is a string resource id that TextView.setText(int) resolves, so a number that is not
     * a resource id throws.
     */
    public void setMessageRes(int message) {
        messageView.setText(message);
    }

    public void setRightText(CharSequence text) {
        rightButton.setText(text);
    }

    /** false shows the right button alone. */
    public void setButtonsVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider follows the left button, so the two are always shown or hidden together.
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }
}
