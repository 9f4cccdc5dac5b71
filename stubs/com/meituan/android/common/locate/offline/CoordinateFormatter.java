// Stand-in for the location SDK (not available): writes a coordinate as "latitude,longitude"
// with six decimals.
package com.meituan.android.common.locate.offline;

import java.util.Locale;

public final class CoordinateFormatter {

    private CoordinateFormatter() {
    }

    public static String format(Coordinate coordinate) {
        return String.format(Locale.US, "%.6f,%.6f", coordinate.getLatitude(), coordinate.getLongitude());
    }
}
