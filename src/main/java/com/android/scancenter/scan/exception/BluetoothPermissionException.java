package com.android.scancenter.scan.exception;

/**
 * A Bluetooth permission ("BlueTooth" or "BlueTooth.admin") is not granted. Code 1020.
 */
public class BluetoothPermissionException extends ScanException {
    public BluetoothPermissionException() {
        super(1020, "Bluetooth permission denied");
    }
}
