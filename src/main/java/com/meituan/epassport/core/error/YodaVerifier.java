package com.meituan.epassport.core.error;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.epassport.network.errorhanding.ServerException;

import rx.functions.Func2;

/**
 * Security verification of a refused request: when the server's error carries a request code,
 * the verification service (a host) asks the user; once passed, the callback gets the request
 * code and the service's response code to send the request again with.
 */
public final class YodaVerifier {

    private YodaVerifier() {
    }

    public static Message.Builder parse(ServerException exception) {
        return new Message.Builder(exception.getRequestCode());
    }

    /** Same as {@link #parse}. */
    public static Message.Builder prepare(ServerException exception) {
        return parse(exception);
    }

    public static void verify(Activity activity, final Message message) {
        YodaConfirm.getInstance(activity, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String payload) {
                if (message.callback != null) {
                    message.callback.call(requestCode, payload);
                }
            }

            @Override
            public void onCancel(String requestCode) {
            }

            @Override
            public void onError(String requestCode, Error error) {
            }
        }).startConfirm(message.requestCode);
    }

    /** Same as {@link #verify}. */
    public static void show(Activity activity, Message message) {
        verify(activity, message);
    }

    public static final class Message {

        private final String requestCode;
        private final Func2<String, String, Void> callback;

        private Message(Builder builder) {
            this.requestCode = builder.requestCode;
            this.callback = builder.callback;
        }

        public static final class Builder {

            private final String requestCode;
            private Func2<String, String, Void> callback;

            Builder(String requestCode) {
                this.requestCode = requestCode;
            }

            /** True when the error asks for a verification. */
            public boolean needVerify() {
                return !TextUtils.isEmpty(requestCode);
            }

            /** Same as {@link #needVerify()}. */
            public boolean isRequired() {
                return needVerify();
            }

            public Builder setCallback(Func2<String, String, Void> callback) {
                this.callback = callback;
                return this;
            }

            public Message build() {
                return new Message(this);
            }
        }
    }
}
