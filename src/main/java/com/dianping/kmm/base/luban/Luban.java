/*
 * Compresses a batch of image files: with stores the application context, load queues files,
 * ignoreBy sets the size threshold, and get compresses the queued files in order. A file at or
 * under the threshold comes back unchanged. A larger one is decoded at a power-of-two sample size,
 * scaled so its long side is at most 1280 px, and written as a JPEG of quality 60 to a new file in
 * the cache directory. A file whose bounds or pixels cannot be decoded is returned as it is.
 */
package com.dianping.kmm.base.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures before upload: files up to the ignoreBy size (KB) are kept as they are,
 * larger ones are scaled down to at most 1280 px on the long side and saved as JPEG in the cache.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<File> files = new ArrayList<>();
    private int ignoreByKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        // The application context is stored so the builder does not keep an activity alive.
        return new Luban(context.getApplicationContext());
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreByKb = kb;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        for (File file : files) {
            result.add(compress(file));
        }
        return result;
    }

    private File compress(File file) throws IOException {
        // The threshold is in KB; with the default 100 the limit is 102400 bytes, and the long
        // literal keeps the multiplication in long.
        if (file.length() <= ignoreByKb * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still leave at least 1280 px. For a
        // long side of 5000: 5000/2 = 2500 keeps going to 2, then 5000/4 = 1250 stops, so the
        // decode is 2500 px and the next step scales it to 1280.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int sampledLongSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (sampledLongSide > MAX_SIDE) {
            // Scales both sides by the same factor; 2500 x 1875 gives 0.512, so the result is 1280
            // x 960.
            float scale = (float) MAX_SIDE / sampledLongSide;
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap may return the same bitmap when the size does not change, so the
            // original is recycled only when a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The nanosecond time in the name keeps the outputs of one batch from overwriting each
        // other.
        File out = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            // Recycling in finally frees the pixels even when the write throws.
            bitmap.recycle();
        }
        return out;
    }
}
