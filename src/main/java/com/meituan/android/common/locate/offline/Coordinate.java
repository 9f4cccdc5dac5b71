/*
 * Immutable, serializable latitude and longitude pair whose constructor rejects out-of-range
 * values, and whose equality and hash compare the raw bits of both doubles.
 */
package com.meituan.android.common.locate.offline;

import java.io.Serializable;

/**
 * 经纬度对
 */
public final class Coordinate implements Serializable {
    private static final long serialVersionUID = 6982596967538963620L;

    private final double latitude;

    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        // The bounds are inclusive: latitude 90 and longitude -180 pass, while latitude 90.5
        // throws IllegalArgumentException.
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new IllegalArgumentException(
                    "Can't have lat/lon values out of (-90,90)/(-180/180)");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String format() {
        return CoordinateFormatter.format(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Each double's 64 bits are folded to 32 by XOR of the high and low halves, then combined
        // with the 31 multiplier.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Coordinate other = (Coordinate) obj;
        // Comparing bits rather than using == makes 0.0 and -0.0 differ and NaN equal NaN, which
        // keeps equals consistent with hashCode.
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude)) {
            return false;
        }
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
