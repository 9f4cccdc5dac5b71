package com.meituan.epassport.base.theme;

import android.content.Context;

/**
 * Look of the account screens, built with {@link Builder}: main and secondary color resources, the
 * login mode, and whether the register entry and the back button are shown.
 */
public final class LoginTheme {
    private final Context context;
    private final int mainColorRes;
    private final int secondaryColorRes;
    private final LoginMode loginType;
    private final boolean showRegister;
    private final boolean showBack;

    private LoginTheme(Builder builder) {
        this.context = builder.context;
        this.mainColorRes = builder.mainColorRes;
        this.secondaryColorRes = builder.secondaryColorRes;
        this.loginType = builder.loginType;
        this.showRegister = builder.showRegister;
        this.showBack = builder.showBack;
    }

    public int getMainColorRes() {
        return mainColorRes;
    }

    public int getSecondaryColorRes() {
        return secondaryColorRes;
    }

    /**
     * The main color value, or 0 when no color resource was set.
     */
    public int getMainColor() {
        return mainColorRes == 0 ? 0 : context.getResources().getColor(mainColorRes, null);
    }

    public LoginMode getLoginType() {
        return loginType;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public static final class Builder {
        private final Context context;
        private int mainColorRes;
        private int secondaryColorRes;
        private LoginMode loginType = LoginMode.ACCOUNT;
        private boolean showRegister;
        private boolean showBack;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Main color resource. */
        public Builder setMainColorRes(int colorRes) {
            this.mainColorRes = colorRes;
            return this;
        }

        /** Secondary color resource. */
        public Builder setSecondaryColorRes(int colorRes) {
            this.secondaryColorRes = colorRes;
            return this;
        }

        /** Login mode. */
        public Builder setLoginType(LoginMode loginType) {
            this.loginType = loginType;
            return this;
        }

        /** Whether the register entry is shown. */
        public Builder setShowRegister(boolean showRegister) {
            this.showRegister = showRegister;
            return this;
        }

        /** Whether the back button is shown. */
        public Builder setShowBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public LoginTheme build() {
            return new LoginTheme(this);
        }
    }
}
