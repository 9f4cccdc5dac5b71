/*
 * Builds a dialog in code: a centred title, a masked text field, and a right-aligned row with "取消"
 * followed by "确定". "确定" passes the field's text to the input listener and leaves the dialog open,
 * so that listener must dismiss it. "取消" dismisses by default, but setConfirmListener replaces
 * that action. setTitle writes into the dialog's own title view, and setMessage sets the field's
 * hint rather than a separate message line.
 */
package com.dianping.kmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for one text (a password): "确定" hands the typed text to the input listener, "取消" runs
 * the listener given to setConfirmListener (it closes the dialog unless one is set).
 */
public class InputDialog extends Dialog {

    /** Receives the typed text when "确定" is tapped. */
    public interface InputConfirmListener {
        void onConfirm(String text);
    }

    private final TextView titleView;
    private final EditText input;
    private final Button cancelButton;
    private InputConfirmListener inputConfirmListener;

    public InputDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        root.addView(titleView);
        input = new EditText(context);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This default is lost once setConfirmListener installs another click listener on
                // this button.
                dismiss();
            }
        });
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, possibly empty. The dialog is not dismissed here.
                if (inputConfirmListener != null) {
                    inputConfirmListener.onConfirm(input.getText().toString());
                }
            }
        });
        // The cancel button is added first, so it sits to the left of the confirm button.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Overridden so the title appears in the centred text inside the content view, instead of the
     * standard window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        input.setHint(message);
    }

    public void setInputConfirmListener(InputConfirmListener listener) {
        inputConfirmListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
