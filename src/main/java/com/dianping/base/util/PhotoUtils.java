package com.dianping.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dianping.base.util.bitmap.BitmapDecoder;
import com.dianping.util.DisplayUtils;

import java.io.IOException;

/**
 * Photos on the device: the rotation their camera wrote into the EXIF data, turning a picture, and
 * loading one no larger than the screen needs.
 */
public class PhotoUtils {

    private PhotoUtils() {
    }

    /** 0, 90, 180 or 270: how far the photo must turn clockwise to stand upright. */
    public static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The picture turned clockwise by degree (the same one for 0 or a null picture). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The photo at path, sampled down to about the screen's width. */
    public static Bitmap loadBitmap(Context context, String path) {
        int[] size = com.dianping.util.image.ImageUtils.getImageSize(path);
        int sample = 1;
        int screen = Math.max(1, DisplayUtils.getScreenWidth(context));
        while (size[0] / (sample * 2) >= screen) {
            sample *= 2;
        }
        return BitmapDecoder.decodeFile(path, sample);
    }
}
