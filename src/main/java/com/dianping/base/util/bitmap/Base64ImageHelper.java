package com.dianping.base.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Pictures handed over as data URLs ("data:image/png;base64,....").
 */
public class Base64ImageHelper {

    private Base64ImageHelper() {
    }

    public static boolean isBase64Image(String url) {
        return url != null && url.startsWith("data:image/") && url.contains(";base64,");
    }

    /** The picture of the base64 text (null when it is no picture). */
    public static Bitmap decodeToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
