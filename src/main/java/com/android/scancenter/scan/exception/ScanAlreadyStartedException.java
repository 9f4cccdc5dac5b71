package com.android.scancenter.scan.exception;

/**
 * A scan with equal settings is already registered. Code 1060.
 */
public class ScanAlreadyStartedException extends ScanException {
    public ScanAlreadyStartedException() {
        super(1060, "scan already started");
    }
}
