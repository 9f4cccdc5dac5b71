package com.android.scancenter.scan.exception;

/**
 * The old scanner's name for {@link ScanFailedException}: the system's scan error code as the
 * message.
 */
public class ScanErrorCodeException extends ScanFailedException {
    public ScanErrorCodeException(int errorCode) {
        super(String.valueOf(errorCode));
    }
}
