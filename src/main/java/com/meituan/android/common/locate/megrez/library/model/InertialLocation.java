/*
 * Mutable holder for one inertial fix: coordinates, height, cep, heading, motion type, and an
 * error flag with a reason code. Heading and motion type start at sentinel values, and
 * hasValidHeading and hasValidMotionType compare against those values. None of the three
 * constructors sets motionType, so it stays invalid until setMotionType is called. Bearing and
 * heading are converted through HeadingConverter in both directions.
 */
package com.meituan.android.common.locate.megrez.library.model;

import android.location.Location;

public class InertialLocation {
    private double latitude;
    private double longtitude;
    private double height;
    private double cep;
    /**
     * Starts at the -1000 sentinel; the no-arg constructor keeps it, so a fresh object reports no
     * valid heading.
     */
    private double heading = DEFAULT_INVALID_HEADING_VALUE;
    private int motionType = MOTION_TYPE_INVALID;

    private static final double DEFAULT_INVALID_HEADING_VALUE = -1000;

    public static final int MOTION_TYPE_INVALID = -1;
    public static final int MOTION_TYPE_Motionless = 0;
    public static final int MOTION_TYPE_Person = 1;
    public static final int MOTION_TYPE_Vehicle = 2;
    public static final int MOTION_TYPE_Default = 3;

    /**
     * The flag and the reason are set separately; the reason values are the ERROR_CODE constants
     * below, with 0 as ERROR_CODE_NONE.
     */
    private boolean isExceptionHappend;
    private int exceptionReason;
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_CPP_FAILED_WHEN_SEND_NATIVE = 1;

    public InertialLocation() {
    }

    public InertialLocation(double latitude, double longtitude, double height, double cep, double heading) {
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.height = height;
        this.cep = cep;
        this.heading = heading;
    }

    public InertialLocation(Location location, double magheading, double cep) {
        this.latitude = location.getLatitude();
        this.longtitude = location.getLongitude();
        this.height = location.getAltitude();
        this.cep = cep;
        // magheading is stored as given, without the bearing conversion that
        // setInertHeadingFromGpsBearing applies.
        this.heading = magheading;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setCep(double cep) {
        this.cep = cep;
    }

    public void setInertHeadingFromGpsBearing(double bearing) {
        // The bearing is narrowed to float before conversion, so only float precision is kept.
        this.heading = com.meituan.android.common.locate.megrez.library.util.HeadingConverter.bearingToHeading((float) bearing);
    }

    public boolean hasValidHeading() {
        // Exact comparison with the sentinel: only -1000 counts as invalid, and any other value,
        // even out of range, counts as valid.
        return heading != DEFAULT_INVALID_HEADING_VALUE;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public boolean hasValidMotionType() {
        return motionType != MOTION_TYPE_INVALID;
    }

    public boolean hasValidCoords(){
        // Zero on either axis counts as missing; for example, latitude 0 with longitude 120
        // returns false, as does a default-constructed object.
        return latitude != 0 && longtitude != 0;
    }

    public float getBearing() {
        // Does not check hasValidHeading, so a sentinel heading is converted like any other value.
        return com.meituan.android.common.locate.megrez.library.util.HeadingConverter.headingToBearing((float) this.heading);
    }

    public int getMotionType() {
        return motionType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public double getHeight() {
        return height;
    }

    public double getCep() {
        return cep;
    }

    public double getHeading() {
        return heading;
    }

    public boolean isExceptionHappend() {
        return isExceptionHappend;
    }

    public void setExceptionHappend(boolean exceptionHappend) {
        isExceptionHappend = exceptionHappend;
    }

    public int getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(int exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public void setMotionType(int motionType) {
        this.motionType = motionType;
    }
}
