package com.meituan.epassport.base.thirdparty.miniprogram;

import com.meituan.epassport.base.utils.LogUtils2;

/**
 * Plain stand-in for the messaging app's mini program launcher (that app and its SDK are not
 * available here): a launch is only logged. What the user would do in the mini program (authorise
 * the e-license for the sequence) happens at the backend; the screen checks it when it is shown
 * again.
 */
public class MiniProgramLauncherImpl implements MiniProgramLauncher {

    private MiniProgramListener listener;

    public MiniProgramLauncherImpl(MiniProgramListener listener) {
        this.listener = listener;
    }

    @Override
    public void launch(String miniProgramId, String qrCodeStr, int type) {
        if (listener == null) {
            return;
        }
        LogUtils2.log("MiniProgramLauncher", "open " + miniProgramId + " type " + type + " qr " + qrCodeStr);
    }

    @Override
    public void release() {
        listener = null;
    }
}
