package com.dianping.base.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures from files.
 */
public class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The picture at path with every sampleSize-th pixel (null when it cannot be read). */
    public static Bitmap decodeFile(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }
}
