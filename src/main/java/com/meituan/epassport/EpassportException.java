package com.meituan.epassport;

/**
 * A failure of the account SDK as its screens report it: the server's code (or -1), the message
 * for the log, and the text shown to the user.
 */
public class EpassportException extends Exception {

    private final int code;
    private final String showMessage;

    public EpassportException(String message) {
        this(-1, message, message);
    }

    public EpassportException(int code, String message, String showMessage) {
        super(message);
        this.code = code;
        this.showMessage = showMessage;
    }

    public int getCode() {
        return code;
    }

    public String getShowMessage() {
        return showMessage;
    }
}
