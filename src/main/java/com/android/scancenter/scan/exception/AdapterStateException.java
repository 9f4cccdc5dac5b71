/*
 * Reports a Bluetooth adapter state problem under code 1010, with the enabled flag and the scanner
 * flag in the message; a null scanner flag prints as "null".
 */
package com.android.scancenter.scan.exception;

public class AdapterStateException extends ScanException {

    private boolean isAdapterEnabled=false;
    private Boolean hasScanner=null;
    public AdapterStateException(boolean isAdapterEnabled, Boolean hasScanner) {
        super(1010,
                String.format("BlueAdapter is enable =%s   BleScanner = %s",isAdapterEnabled
                        ,hasScanner!=null?hasScanner.toString():"null"));
      this.isAdapterEnabled=isAdapterEnabled;
      this.hasScanner=hasScanner;
    }

}
