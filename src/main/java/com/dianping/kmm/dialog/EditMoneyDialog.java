/*
 * Builds an amount dialog in code: a decimal number field above a right-aligned "确定" button. The
 * button hands the raw field text to the listener and does not close the dialog, so the listener
 * decides whether to dismiss, for example after checking the value. setText fills the field in
 * advance.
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

/**
 * Edits an amount in yuan; "确定" hands the typed text to the listener.
 */
public class EditMoneyDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String money);
    }

    private final EditText input;
    private OnConfirmListener onConfirmListener;

    public EditMoneyDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding / 2);
        input = new EditText(context);
        input.setHint("请输入金额");
        // The keyboard offers only digits and a decimal point, but the text is not parsed here, so
        // the listener can still receive an empty string.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(input);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing at all, and the dialog stays open.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(input.getText().toString());
                }
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }
}
