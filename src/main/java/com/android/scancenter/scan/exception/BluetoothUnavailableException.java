package com.android.scancenter.scan.exception;

/**
 * The device has no Bluetooth adapter, or it is off when the scan starts. Code 1011.
 */
public class BluetoothUnavailableException extends ScanException {
    public BluetoothUnavailableException() {
        super(1011, "Bluetooth adapter unavailable");
    }
}
