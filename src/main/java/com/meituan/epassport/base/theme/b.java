package com.meituan.epassport.base.theme;

import android.content.Context;

/**
 * Look of the account screens, built with {@link a}: main and secondary color resources, the
 * login mode, and whether the register entry and the back button are shown.
 */
public final class b {
    private final Context context;
    private final int mainColorRes;
    private final int secondaryColorRes;
    private final LoginMode loginType;
    private final boolean showRegister;
    private final boolean showBack;

    private b(a builder) {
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

    public static final class a {
        private final Context context;
        private int mainColorRes;
        private int secondaryColorRes;
        private LoginMode loginType = LoginMode.ACCOUNT;
        private boolean showRegister;
        private boolean showBack;

        public a(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Main color resource. */
        public a a(int colorRes) {
            this.mainColorRes = colorRes;
            return this;
        }

        /** Secondary color resource. */
        public a b(int colorRes) {
            this.secondaryColorRes = colorRes;
            return this;
        }

        /** Login mode. */
        public a a(LoginMode loginType) {
            this.loginType = loginType;
            return this;
        }

        /** Whether the register entry is shown. */
        public a b(boolean showRegister) {
            this.showRegister = showRegister;
            return this;
        }

        /** Whether the back button is shown. */
        public a a(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
