package com.meituan.epassport.base.network.model;

/**
 * Extra details of a failed call (the "error" object of the response envelope).
 */
public class ErrorData {

    /**
     * Present with code 2029: the e-license mini program must be opened first.
     */
    private ElicenseQrCode elicenseQrCode;

    public ElicenseQrCode getElicenseQrCode() {
        return elicenseQrCode;
    }
}
