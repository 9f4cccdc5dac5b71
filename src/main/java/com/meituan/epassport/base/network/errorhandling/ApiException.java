package com.meituan.epassport.base.network.errorhandling;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.ErrorData;

/**
 * A response the server answered with a non-zero code, or one the client cannot use.
 */
public class ApiException extends RuntimeException {

    /**
     * Code used when the response itself is missing or unusable.
     */
    public static final int CODE_BAD_RESPONSE = -1;

    public final int code;
    private final ErrorData data;

    public ApiException(int code, String message, ErrorData data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public static ApiException from(EPassportApiResponse<?> response) {
        return new ApiException(response.getStatusCode(), response.getStatusMessage(), response.getError());
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorMsg() {
        return getMessage();
    }

    /**
     * The text to show the user: the server's message.
     */
    public String getDisplayMessage() {
        return getMessage();
    }

    /**
     * Extra details the server sent with the error, or null.
     */
    public ErrorData getData() {
        return data;
    }
}
