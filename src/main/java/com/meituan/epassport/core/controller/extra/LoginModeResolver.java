package com.meituan.epassport.core.controller.extra;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.theme.EPassportTheme;

/**
 * The login mode, one int: the low two bits are the pages offered (the ordinal of
 * {@link EPassportTheme.LoginType}), the others flags: verification (a user is verified rather
 * than signed in), ERP, international code shown, merchant number (tenant) shown.
 */
public final class LoginModeResolver {

    public static final int FLAG_VERIFICATION = 1 << 2;
    public static final int FLAG_ERP = 1 << 3;
    public static final int FLAG_INTER_CODE = 1 << 4;
    public static final int FLAG_TENANT = 1 << 5;

    private LoginModeResolver() {
    }

    /**
     * The mode of the installed SDK: the theme's pages and international code, ERP for SDK type 1,
     * the merchant number for account type 1. A login, never a verification.
     */
    public static int getMode() {
        EPassportTheme theme = EPassportSDK.getInstance().getTheme();
        int mode = theme == null ? EPassportTheme.LoginType.ACCOUNT.ordinal() : theme.getLoginType().ordinal();
        if (theme != null && theme.isShowInterCode()) {
            mode |= FLAG_INTER_CODE;
        }
        AccountParams params = AccountGlobal.INSTANCE.mAccountParamsAr.get();
        if (params != null && params.getSdkType() == 1) {
            mode |= FLAG_ERP;
        }
        if (params != null && params.getAccountType() == 1) {
            mode |= FLAG_TENANT;
        }
        return mode;
    }

    public static EPassportTheme.LoginType toLoginType(int mode) {
        return EPassportTheme.LoginType.values()[mode & 3];
    }

    public static boolean isVerification(int mode) {
        return (mode & FLAG_VERIFICATION) != 0;
    }

    public static boolean isVerifyMode(int mode) {
        return isVerification(mode);
    }

    public static boolean isLogin(int mode) {
        return !isVerification(mode);
    }

    public static boolean isErpMode(int mode) {
        return (mode & FLAG_ERP) != 0;
    }

    public static boolean showInterCode(int mode) {
        return (mode & FLAG_INTER_CODE) != 0;
    }

    public static boolean showTenant(int mode) {
        return (mode & FLAG_TENANT) != 0;
    }
}
