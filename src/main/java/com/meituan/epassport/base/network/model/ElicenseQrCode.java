package com.meituan.epassport.base.network.model;

/**
 * What the e-license mini program needs: the verification sequence, the mini program id and the
 * QR code text.
 */
public class ElicenseQrCode {
    private String sequence;
    private String miniProgramId;
    private String qrCodeStr;

    public String getSequence() {
        return sequence;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }
}
