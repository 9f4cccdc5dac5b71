package com.android.scancenter.scan.exception;

/**
 * The API 21 scanner's name for {@link ScanAlreadyStartedException}.
 */
public class AlreadyScanningException extends ScanAlreadyStartedException {
}
