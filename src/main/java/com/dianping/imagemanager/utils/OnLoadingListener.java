package com.dianping.imagemanager.utils;

/**
 * Told when an image view starts loading its picture and when the load ends (either way).
 */
public interface OnLoadingListener {

    void onLoadingStarted();

    void onLoadingFinished();
}
