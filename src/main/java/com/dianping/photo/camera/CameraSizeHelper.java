package com.dianping.photo.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's picture or preview size for a view.
 */
public class CameraSizeHelper {

    private static final float RATIO_TOLERANCE = 0.1f;
    private static final CameraSizeHelper INSTANCE = new CameraSizeHelper();

    public static CameraSizeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Among the sizes whose side ratio (long side to short side) is within 0.1 of the view's, the
     * smallest at least minWidth wide, else the widest of them; with none that close, the size of
     * the nearest ratio.
     */
    public Camera.Size getBestSize(List<Camera.Size> sizes, int minWidth, float ratio) {
        if (ratio > 0 && ratio < 1) {
            ratio = 1 / ratio;
        }
        Camera.Size best = null;
        Camera.Size nearest = null;
        float nearestGap = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float gap = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - ratio);
            if (gap < nearestGap || (gap == nearestGap && size.width > nearest.width)) {
                nearest = size;
                nearestGap = gap;
            }
            if (gap > RATIO_TOLERANCE) {
                continue;
            }
            if (best == null) {
                best = size;
            } else if (size.width >= minWidth) {
                best = best.width < minWidth || size.width < best.width ? size : best;
            } else if (best.width < minWidth && size.width > best.width) {
                best = size;
            }
        }
        return best != null ? best : nearest;
    }
}
