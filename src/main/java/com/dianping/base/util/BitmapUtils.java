package com.dianping.base.util;

import android.graphics.Bitmap;

/**
 * Picture helpers of the camera screens.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** The same as PhotoUtils.rotateBitmap. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        return PhotoUtils.rotateBitmap(bitmap, degree);
    }
}
