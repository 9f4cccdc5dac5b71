package com.dianping.util;

/**
 * The screen's size in device pixels (the photo screens' ScreenUtils under the old framework's
 * name).
 */
public class ScreenUtils extends com.dianping.photo.util.ScreenUtils {

    private ScreenUtils() {
    }
}
