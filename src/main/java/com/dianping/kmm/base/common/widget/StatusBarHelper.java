/*
 * Sets the status bar colour on Lollipop and later; on older releases it does nothing. From
 * Marshmallow on, it also picks dark or light status bar icons from the colour's luminance.
 */
package com.dianping.kmm.base.common.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

public class StatusBarHelper {

    /**
     * Colours the status bar; on a light colour the status bar icons turn dark.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Luminance runs from 0 to 1. White gives 1.0 and dark icons; mid grey #808080 gives
            // about 0.22 and keeps light icons.
            boolean light = ColorUtils.calculateLuminance(color) > 0.5f;
            // Only the light-status-bar bit changes, so other flags already set on the decor view
            // are kept.
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
