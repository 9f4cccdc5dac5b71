package com.dianping.photo.camera;

import android.graphics.Bitmap;

/**
 * Told when a shot has been taken: the picture and the file the cropped photo was saved to (null
 * when nothing could be saved).
 */
public interface PictureSaveCallback {

    void onPictureSaved(Bitmap bitmap, String filepath);
}
