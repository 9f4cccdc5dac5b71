/*
 * Reports a rate-limited scan under code 1001, keeping the suggested wait in milliseconds and
 * putting it in the message.
 */
package com.android.scancenter.scan.exception;

public class ScanTooFrequentException extends ScanException {

    private long shouldDelayTime;
    public ScanTooFrequentException(long shouldDelayTime) {
        super(1001,
                String.format("scan times on android 7.0 , in 30s must less than 5 times please wait for %s ms" ,shouldDelayTime));
        this.shouldDelayTime=shouldDelayTime;
    }
}
