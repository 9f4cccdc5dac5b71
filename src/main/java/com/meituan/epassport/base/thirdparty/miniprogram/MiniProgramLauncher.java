package com.meituan.epassport.base.thirdparty.miniprogram;

/**
 * Opens a mini program in the messaging app that runs it.
 */
public interface MiniProgramLauncher {

    /**
     * Opens the mini program with the QR code text it reads; type 0 is the release version.
     */
    void launch(String miniProgramId, String qrCodeStr, int type);

    void release();
}
