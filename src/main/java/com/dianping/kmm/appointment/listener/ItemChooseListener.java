package com.dianping.kmm.appointment.listener;

/**
 * The item screen's listener for a chosen service item; it is the item list's ItemSelectListener.
 */
public interface ItemChooseListener extends ItemSelectListener {
}
