package com.dianping.kmm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * A question with a cancel and a confirm button. Cancel cancels the dialog (its cancel listener
 * hears it); confirm calls the confirm listener, which decides whether to dismiss.
 */
public class PayingDialog extends ConfirmDialog {

    public PayingDialog(Context context) {
        super(context);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        buttons.addView(cancelButton, 0);
    }

    public void setTipText(String text) {
        setMessage(text);
    }
}
