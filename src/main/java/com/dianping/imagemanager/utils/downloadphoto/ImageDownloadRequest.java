package com.dianping.imagemanager.utils.downloadphoto;

/**
 * A load of a picture from the network (http or https).
 */
public class ImageDownloadRequest extends ImageRequest {

    public ImageDownloadRequest(String url, int targetWidth, int targetHeight) {
        super(url, targetWidth, targetHeight);
    }
}
