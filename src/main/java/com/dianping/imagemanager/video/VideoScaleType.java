package com.dianping.imagemanager.video;

/**
 * How a video fills its view. The order is the one of the attribute videoScaleType (read as an
 * ordinal).
 */
public enum VideoScaleType {
    /** Fits the view's width, keeping the video's proportions. */
    FIT_X,
    /** Fits the view's height, keeping the video's proportions. */
    FIT_Y,
    /** Wholly inside the view, centred. */
    FIT_CENTER,
    /** Fills the view, centred, cut at the sides that stand out. */
    CENTER_CROP,
    /** Stretched to the view. */
    FIT_XY
}
