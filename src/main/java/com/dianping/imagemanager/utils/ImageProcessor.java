package com.dianping.imagemanager.utils;

import android.graphics.Bitmap;

/**
 * Turns a loaded picture into the one shown (a crop, a blur, ...).
 */
public interface ImageProcessor {

    Bitmap process(Bitmap source);
}
