package com.meituan.epassport.theme.config;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.theme.EPassportTheme;

/**
 * The installed theme as the old screens read it: resource ids, -1 (or 0 for the logo) where the
 * host set none.
 */
public final class ThemeConfig {

    private ThemeConfig() {
    }

    private static EPassportTheme theme() {
        return EPassportSDK.getInstance().getTheme();
    }

    public static int getLogoResId() {
        EPassportTheme theme = theme();
        return theme == null ? 0 : theme.getLogoResId();
    }

    /** Colour resource of links: the host's, or the SDK's own. */
    public static int getLinkTextColor() {
        EPassportTheme theme = theme();
        return theme == null || theme.getLinkTextColor() == -1 ? R.color.epassport_link_color : theme.getLinkTextColor();
    }

    public static int getProtocolColor() {
        return getLinkTextColor();
    }

    /** Colour resource of themed button texts, or -1. */
    public static int getThemeTextColor() {
        EPassportTheme theme = theme();
        return theme == null ? -1 : theme.getThemeTextColor();
    }

    /** The host sets no activity theme of its own: -1. */
    public static int getThemeResId() {
        return -1;
    }

    public static boolean isWarningTextVisible() {
        EPassportTheme theme = theme();
        return theme != null && theme.isWarningTextVisible();
    }

    /** Full-screen dialogs of the SDK. */
    public static int getDialogTheme() {
        return R.style.EPassportFullScreenDialog;
    }

    public static int getBackIcon() {
        return ThemeColors.getBackIconRes();
    }
}
