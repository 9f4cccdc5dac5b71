/*
 * Scan failure reported under code 1070 with the given message.
 */
package com.android.scancenter.scan.exception;

public class ScanFailedException extends ScanException {
    public ScanFailedException(String msg) {
        super(1070, msg);
    }
}
