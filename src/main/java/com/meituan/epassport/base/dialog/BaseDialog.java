package com.meituan.epassport.base.dialog;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.meituan.epassport.base.EpassportResources;
import com.meituan.epassport.base.ui.basedialog.DialogParams;

/**
 * A two-button confirmation on the component's dialog ({@link
 * com.meituan.epassport.base.ui.basedialog.BaseDialog}): the subclass builds it in onCreate with
 * {@link #configure}, cancel first and confirm second, and handles the two buttons itself (a
 * tap does not close it).
 */
public class BaseDialog extends com.meituan.epassport.base.ui.basedialog.BaseDialog {

    public static class Builder extends com.meituan.epassport.base.ui.basedialog.BaseDialog.Builder<Builder> {

        public Builder setCancelButton(String text) {
            return addButton(text, 0, null);
        }

        public Builder setConfirmButton(String text) {
            return addButton(text, 1, null);
        }

        DialogParams params() {
            return params;
        }
    }

    protected void configure(Builder builder) {
        params = builder.params();
        params.dismissOnClick = false;
    }

    /**
     * The confirm button (the second one); null before the view exists.
     */
    protected Button getBindButton() {
        return button(EpassportResources.id.button_negative);
    }

    /**
     * The cancel button (the first one); null before the view exists.
     */
    protected Button getCancelButton() {
        return button(EpassportResources.id.button_positive);
    }

    private Button button(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
