/*
 * Base for scan errors; the message is "code = " + code + "msg" + message, so code 2000 with
 * message "x" gives "code = 2000msgx".
 */
package com.android.scancenter.scan.exception;

public abstract class ScanException extends IllegalStateException {

    private final int code;
    public ScanException(int code,String message){
        super("code = "+code+"msg"+message);
        this.code=code;
    }
}
