// Stand-in for the inertial positioning library (not available): converts between a bearing
// (degrees clockwise from north, 0 to 360) and the engine's heading (the same angle from -180 to
// 180).
package com.meituan.android.common.locate.megrez.library.util;

public final class HeadingConverter {

    private HeadingConverter() {
    }

    public static double bearingToHeading(float bearing) {
        float b = bearing % 360;
        if (b < 0) {
            b += 360;
        }
        return b > 180 ? b - 360 : b;
    }

    public static float headingToBearing(float heading) {
        float h = heading % 360;
        return h < 0 ? h + 360 : h;
    }
}
