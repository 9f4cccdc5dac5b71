/*
 * Passes screen width and height queries on to DisplayUtils unchanged.
 */
package com.dianping.photo.util;

import android.content.Context;

import com.dianping.util.DisplayUtils;

/**
 * The screen's size in device pixels.
 */
public class ScreenUtils {

    /**
     * Protected, so the class is not built directly but can still be subclassed.
     */
    protected ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
