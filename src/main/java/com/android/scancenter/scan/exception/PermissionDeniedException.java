package com.android.scancenter.scan.exception;

/**
 * The scan permission (BLUETOOTH_SCAN, or location before Android 12) is not granted. Code 1021.
 */
public class PermissionDeniedException extends ScanException {
    public PermissionDeniedException() {
        super(1021, "scan permission denied");
    }
}
