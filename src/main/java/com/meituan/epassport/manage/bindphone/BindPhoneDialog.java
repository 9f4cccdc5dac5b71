/*
 * Shows a confirm dialog offering to bind the current phone to this account when it is bound
 * elsewhere. The title and button texts are localized with resource fallbacks, and the body comes
 * from the "content" argument. Button clicks are attached as RxView streams once the dialog is
 * shown. The bind button notifies the listener, and the cancel button notifies it and then closes
 * the dialog.
 */
package com.meituan.epassport.manage.bindphone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.dialog.BaseDialog;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.manage.ResourceIds.StringRes;

import rx.subscriptions.CompositeSubscription;

public class BindPhoneDialog extends BaseDialog implements DialogInterface.OnShowListener {

    private CompositeSubscription subscriptions;
    private ActionListener listener;

    public BindPhoneDialog() {
        // Holds both button click subscriptions, from the time onShow runs until onDestroy.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Builder builder = new Builder()
                .setTitle(StringUtils.localize("ep_sdk_current_phone_bound_to_another_account", ResourceUtils.getString(StringRes.epassport_bind_phone_alert_dialog_title)))
                .setContent(getArguments().getString("content"))
                .setCancelButton(StringUtils.localize("ep_sdk_cancel", ResourceUtils.getString(StringRes.epassport_dialog_cancel)))
                .setConfirmButton(StringUtils.localize("ep_sdk_bind_current_account", ResourceUtils.getString(StringRes.epassport_bind_phone_alert_dialog_bind)));
        configure(builder);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click streams are attached in onShow rather than here.
        getDialog().setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        subscriptions.add(
                RxView.clicks(getBindButton())
                        .share()
                        .subscribe(this::onBindClicked)
        );

        subscriptions.add(
                RxView.clicks(getCancelButton())
                        .subscribe(this::onCancelClicked)
        );
    }

    /**
     * Binding does not dismiss the dialog, unlike cancel; the listener decides what follows.
     */
    private void onBindClicked(Void aVoid) {
        if (listener != null) {
            listener.onBindCurrentAccount();
        }
    }

    private void onCancelClicked(Void aVoid) {
        if (listener != null) {
            listener.onCancel();
        }
        // Runs after the listener, so the listener sees the dialog still open.
        dismissDialog();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe, unlike clear, leaves the container unusable, which fits because the dialog
        // instance is finished.
        subscriptions.unsubscribe();
    }

    public interface ActionListener {
        void onBindCurrentAccount();
        void onCancel();
    }
}
