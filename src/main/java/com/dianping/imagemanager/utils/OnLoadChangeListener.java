package com.dianping.imagemanager.utils;

/**
 * Told of each step of an image view's load: started, shown, failed.
 */
public interface OnLoadChangeListener {

    void onImageLoadStart();

    void onImageLoadSuccess(android.graphics.Bitmap bitmap);

    void onImageLoadFailed();
}
