package com.meituan.epassport.base.network.model;

/**
 * Extra details of a failed call (the "error" object of the response envelope).
 */
public class ErrorData {

    /**
     * Present with code 2029: the e-license mini program must be opened first.
     */
    private ElicenseQrCode elicenseQrCode;

    /**
     * Present with code 2002: the masked phone the SMS check goes to.
     */
    private String maskMobile;

    /**
     * Present when a security verification must pass first: its request code.
     */
    private String requestCode;

    public ElicenseQrCode getElicenseQrCode() {
        return elicenseQrCode;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public String getRequestCode() {
        return requestCode;
    }
}
