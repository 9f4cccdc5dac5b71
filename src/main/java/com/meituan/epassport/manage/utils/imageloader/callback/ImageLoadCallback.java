package com.meituan.epassport.manage.utils.imageloader.callback;

/**
 * Told, on the main thread, whether a picture could be shown.
 */
public interface ImageLoadCallback {

    void onSuccess(Object source, Object model);

    void onFailed(Object model, Exception e);
}
