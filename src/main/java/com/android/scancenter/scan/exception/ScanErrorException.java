/*
 * Scan error carrying code 2000 and the caller's message.
 */
package com.android.scancenter.scan.exception;

public class ScanErrorException extends ScanException {

    public ScanErrorException(String msg) {
        super(2000, msg);
    }

}
