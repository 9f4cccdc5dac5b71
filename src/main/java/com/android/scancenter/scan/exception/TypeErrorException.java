/*
 * Code 1050 error whose message gets the prefix "Type error ".
 */
package com.android.scancenter.scan.exception;

public class TypeErrorException extends ScanException {
    public TypeErrorException(String msg) {
        super(1050, "Type error " + msg);
    }
}
