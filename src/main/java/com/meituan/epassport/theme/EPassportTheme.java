package com.meituan.epassport.theme;

/**
 * Look of the old login screens, built with {@link Builder}: link and button text colours, the login
 * modes offered, the logo, and whether the link text and the international code are shown.
 */
public final class EPassportTheme {

    /**
     * Pages of the login screen, in order.
     */
    public enum LoginType {
        ACCOUNT,
        MOBILE,
        ACCOUNT_MOBILE,
        MOBILE_ACCOUNT
    }

    private final int linkTextColor;
    private final int themeTextColor;
    private final LoginType loginType;
    private final int logoResId;
    private final boolean warningTextVisible;
    private final boolean showInterCode;

    private EPassportTheme(Builder builder) {
        this.linkTextColor = builder.linkTextColor;
        this.themeTextColor = builder.themeTextColor;
        this.loginType = builder.loginType;
        this.logoResId = builder.logoResId;
        this.warningTextVisible = builder.warningTextVisible;
        this.showInterCode = builder.showInterCode;
    }

    /** Colour resource of links, or -1. */
    public int getLinkTextColor() {
        return linkTextColor;
    }

    /** Colour resource of themed button texts, or -1. */
    public int getThemeTextColor() {
        return themeTextColor;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    /** Drawable resource of the logo, or 0. */
    public int getLogoResId() {
        return logoResId;
    }

    public boolean isWarningTextVisible() {
        return warningTextVisible;
    }

    public boolean isShowInterCode() {
        return showInterCode;
    }

    public static final class Builder {
        private int linkTextColor = -1;
        private int themeTextColor = -1;
        private LoginType loginType = LoginType.ACCOUNT;
        private int logoResId;
        private boolean warningTextVisible;
        private boolean showInterCode;

        /** Colour resource of links. */
        public Builder setLinkTextColor(int colorRes) {
            this.linkTextColor = colorRes;
            return this;
        }

        /** Colour resource of themed button texts. */
        public Builder setThemeTextColor(int colorRes) {
            this.themeTextColor = colorRes;
            return this;
        }

        /** Login pages offered. */
        public Builder setLoginType(LoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        /** Logo drawable. */
        public Builder setLogoResId(int drawableRes) {
            this.logoResId = drawableRes;
            return this;
        }

        /** Whether the link under the form (forgot password, register) is shown. */
        public Builder setWarningTextVisible(boolean visible) {
            this.warningTextVisible = visible;
            return this;
        }

        /** Whether the international code is shown beside phone numbers. */
        public Builder setShowInterCode(boolean show) {
            this.showInterCode = show;
            return this;
        }

        public EPassportTheme build() {
            return new EPassportTheme(this);
        }
    }
}
