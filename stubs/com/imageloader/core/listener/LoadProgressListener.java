// Stand-in for the image SDK's download progress listener (not available): told how many of a
// picture's bytes have arrived.
package com.imageloader.core.listener;

public interface LoadProgressListener {

    void onProgress(int progress, int total);
}
