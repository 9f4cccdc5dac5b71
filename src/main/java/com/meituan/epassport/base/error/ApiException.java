package com.meituan.epassport.base.error;

import android.text.TextUtils;

import com.meituan.epassport.base.network.model.ErrorData;

/**
 * An account API error as the screens show it: the code and details of the server's answer,
 * and the text to show the user.
 */
public class ApiException extends com.meituan.epassport.base.network.errorhandling.ApiException {

    private final String displayMessage;

    public ApiException(int code, String message, ErrorData data, String displayMessage) {
        super(code, message, data);
        this.displayMessage = displayMessage;
    }

    /**
     * True when there is a text to show.
     */
    public boolean shouldShow() {
        return !TextUtils.isEmpty(displayMessage);
    }

    @Override
    public String getDisplayMessage() {
        return displayMessage;
    }
}
