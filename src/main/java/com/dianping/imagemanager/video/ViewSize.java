package com.dianping.imagemanager.video;

/**
 * A width and a height in pixels.
 */
public class ViewSize {

    public final int width;
    public final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
