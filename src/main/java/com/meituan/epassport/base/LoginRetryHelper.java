package com.meituan.epassport.base;

import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.utils.BlackListManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * Answers sign-in errors the user can resolve, then signs in again.
 */
public final class LoginRetryHelper {

    /**
     * The server wants an SMS check: it has sent a code to the account's phone, and the sign-in
     * must be sent again with sms_verify=1 and that code.
     */
    public static final int CODE_SMS_VERIFY = 2002;

    private LoginRetryHelper() {
    }

    /**
     * For code 2002 asks for the SMS code (the server message says where it went) and hands the
     * same fields plus sms_verify and sms_code to retry; the returned stream then ends without a
     * value, as the retry reports the result. Any other error, or one with no screen to ask on,
     * is passed on. Call on the main thread.
     */
    public static <T> Observable<T> handleLoginError(FragmentActivity activity, Throwable error,
            final Map<String, String> params, final Action1<Map<String, String>> retry) {
        if (!(error instanceof ApiException) || ((ApiException) error).getCode() != CODE_SMS_VERIFY
                || BlackListManager.isActivityInvalid(activity)) {
            return Observable.error(error);
        }
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("短信验证码");
        String message = ((ApiException) error).getErrorMessage();
        new AlertDialog.Builder(activity)
                .setTitle("短信验证")
                .setMessage(TextUtils.isEmpty(message) ? "请输入短信验证码" : message)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Map<String, String> retryParams = new HashMap<>(params);
                    retryParams.put("sms_verify", "1");
                    retryParams.put("sms_code", input.getText().toString().trim());
                    retry.call(retryParams);
                })
                .show();
        return Observable.empty();
    }

    /**
     * Same as {@link #handleLoginError}, for the other requests that sign an account in or up.
     */
    public static <T> Observable<T> handleError(FragmentActivity activity, Throwable error,
            final Map<String, String> params, final Action1<Map<String, String>> retry) {
        return handleLoginError(activity, error, params, retry);
    }
}
