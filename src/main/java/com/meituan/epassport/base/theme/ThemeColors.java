package com.meituan.epassport.base.theme;

import android.content.Context;
import android.graphics.Color;

import com.meituan.epassport.R;
import com.meituan.epassport.base.EPassportSdkManager;

/**
 * Colours and look of the account screens, from the theme the host installed
 * ({@link EPassportSdkManager#install}): its main colour, or the component's own colours before
 * there is one. The getters are static; INSTANCE and current name the same theme for callers
 * that read it through an instance.
 */
public final class ThemeColors {

    public static final ThemeColors INSTANCE = new ThemeColors();
    public static final ThemeColors current = INSTANCE;

    private ThemeColors() {
    }

    /**
     * The host's main colour, or the component's own.
     */
    public static int getThemeColor() {
        LoginTheme theme = EPassportSdkManager.getTheme();
        if (theme != null && theme.getMainColor() != 0) {
            return theme.getMainColor();
        }
        Context context = EPassportSdkManager.getContext();
        return context == null ? Color.parseColor("#FFFFD100") : context.getResources().getColor(R.color.epassport_theme_color, null);
    }

    public static int getPrimaryColor() {
        return getThemeColor();
    }

    /**
     * Colour of texts on buttons without a background, such as "get the code".
     */
    public static int getTextColor() {
        return getThemeColor();
    }

    public static int getLinkColor() {
        return getThemeColor();
    }

    /**
     * Background of the main button: the theme colour when enabled, grey when not.
     */
    public static int getButtonBackground() {
        return R.drawable.epassport_theme_button_bg;
    }

    public static int getBackIconRes() {
        return R.drawable.base_icon_back;
    }

    /**
     * Text the host shows above the account manager search; empty for the default text.
     */
    public static String getCustomerTips() {
        return "";
    }

    /**
     * Whether the screens offer the "phone no longer in use" way to go on without the phone.
     */
    public static boolean isPhoneInactiveEnabled() {
        return true;
    }
}
