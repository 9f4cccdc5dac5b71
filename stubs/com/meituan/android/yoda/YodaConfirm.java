// Stand-in for the security verification (Yoda) SDK (not available; a sign-in host): instead of
// the SDK's verification pages it asks the user in a plain dialog. Confirming answers with a new
// response code, cancelling (or backing out) with onCancel; an empty request code is an error.
package com.meituan.android.yoda;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.android.yoda.retrofit.Error;

import java.util.UUID;

public final class YodaConfirm {

    private final Activity activity;
    private final YodaResponseListener listener;

    private YodaConfirm(Activity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static YodaConfirm getInstance(Activity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    public void startConfirm(final String requestCode) {
        if (TextUtils.isEmpty(requestCode)) {
            listener.onError(requestCode, new Error(121001, "requestCode is empty"));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("安全验证")
                .setMessage("请确认是本人操作")
                .setPositiveButton("确认", (dialog, which) ->
                        listener.onYodaResponse(requestCode, UUID.randomUUID().toString()))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel(requestCode))
                .setOnCancelListener(dialog -> listener.onCancel(requestCode))
                .show();
    }
}
