package com.dianping.kmm.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;

/**
 * A message with a left (cancel) and a right (confirm) button. A button with no listener of its
 * own closes the dialog; without buttons, back or a tap outside closes it.
 */
public class MessageDialog extends Dialog {

    private final TextView message;
    private final View buttons;
    private final TextView leftButton;
    private final TextView rightButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.base_dialog_message);
        message = findViewById(AppResources.IdRes.message_content);
        buttons = findViewById(AppResources.IdRes.message_buttons);
        leftButton = findViewById(AppResources.IdRes.message_left_btn);
        rightButton = findViewById(AppResources.IdRes.message_right_btn);
        leftButton.setOnClickListener(v -> dismiss());
        rightButton.setOnClickListener(v -> dismiss());
    }

    public static MessageDialog create(Context context) {
        return new MessageDialog(context);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setMessageRes(int textRes) {
        message.setText(textRes);
    }

    public void setButtonsVisible(boolean visible) {
        buttons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }
}
