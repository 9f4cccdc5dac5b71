package com.meituan.epassport.base.network.model;

/**
 * Envelope of every account API response: {"code": 0, "msg": "...", "data": {...}}. Code 0 is
 * success; any other code is an error, which may carry extra details under "error".
 */
public class EPassportApiResponse<T> {

    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private T data;
    private ErrorData error;

    public EPassportApiResponse() {
    }

    /**
     * A successful response made on the client, holding data.
     */
    protected EPassportApiResponse(T data, String msg) {
        this.data = data;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return msg;
    }

    /**
     * The server message, or defaultMessage when the server sent none.
     */
    public String getStatusMessage(String defaultMessage) {
        return msg == null || msg.isEmpty() ? defaultMessage : msg;
    }

    public T getData() {
        return data;
    }

    public ErrorData getError() {
        return error;
    }
}
