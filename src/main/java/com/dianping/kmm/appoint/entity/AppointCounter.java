/*
 * Holds a package-visible occupied count, exposed through a read-only getter.
 */
package com.dianping.kmm.appoint.entity;

public class AppointCounter {
    int occupiedCount;

    public int getOccupiedCount() {
        return occupiedCount;
    }

}
