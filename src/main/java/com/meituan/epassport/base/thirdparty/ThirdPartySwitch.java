package com.meituan.epassport.base.thirdparty;

/**
 * Whether the screens may offer ways that go through a third-party app (the e-license mini
 * program). Its launcher ({@link com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramLauncherImpl})
 * is always present in this build.
 */
public final class ThirdPartySwitch {

    private ThirdPartySwitch() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
