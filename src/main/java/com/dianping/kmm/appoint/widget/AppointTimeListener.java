/*
 * Callbacks reporting a chosen slot and changes to its time details and price.
 */
package com.dianping.kmm.appoint.widget;

public interface AppointTimeListener {

    void onSlotSelected(long slotId, Double price);

    void onSlotDetailChanged(long poiId, String servTime, long startTime, long endTime, Double price);
}
