package com.android.scancenter.scan.exception;

/**
 * Location services are off, so the system would report no scan results. Code 1030.
 */
public class LocationDisabledException extends ScanException {
    public LocationDisabledException() {
        super(1030, "location service disabled");
    }
}
