package com.dianping.imagemanager.utils.downloadphoto;

/**
 * One load of a picture into an image view: the address (a local path, file://, assets:// or
 * content:// address) and the size it is decoded for (0: the picture's own).
 */
public class ImageRequest {

    private final String url;
    private final int targetWidth;
    private final int targetHeight;

    public ImageRequest(String url, int targetWidth, int targetHeight) {
        this.url = url;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public String getUrl() {
        return url;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }
}
