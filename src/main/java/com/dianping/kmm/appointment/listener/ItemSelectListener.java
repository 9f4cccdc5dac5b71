package com.dianping.kmm.appointment.listener;

/**
 * Told which service item was tapped.
 */
public interface ItemSelectListener {

    void onItemSelected(long itemId, String itemName);
}
