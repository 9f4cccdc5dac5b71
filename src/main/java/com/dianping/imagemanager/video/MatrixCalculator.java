package com.dianping.imagemanager.video;

import android.graphics.Matrix;

/**
 * The transform of a video texture: a TextureView stretches the video to the view, so the matrix
 * scales it back to the proportions the scale type asks for, about the view's centre.
 */
public class MatrixCalculator {

    private final ViewSize view;
    private final ViewSize video;

    public MatrixCalculator(ViewSize view, ViewSize video) {
        this.view = view;
        this.video = video;
    }

    /** Null when a size is empty. */
    public Matrix getMatrix(VideoScaleType type) {
        if (view.width <= 0 || view.height <= 0 || video.width <= 0 || video.height <= 0) {
            return null;
        }
        float sx = (float) view.width / video.width;
        float sy = (float) view.height / video.height;
        float scale;
        switch (type) {
            case FIT_X:
                scale = sx;
                break;
            case FIT_Y:
                scale = sy;
                break;
            case CENTER_CROP:
                scale = Math.max(sx, sy);
                break;
            case FIT_XY:
                return new Matrix();
            default:
                scale = Math.min(sx, sy);
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale / sx, scale / sy, view.width / 2f, view.height / 2f);
        return matrix;
    }
}
