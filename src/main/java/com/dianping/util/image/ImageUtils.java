package com.dianping.util.image;

import android.graphics.BitmapFactory;

/**
 * Facts about picture files.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /** {width, height} of the picture at path, {-1, -1} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
