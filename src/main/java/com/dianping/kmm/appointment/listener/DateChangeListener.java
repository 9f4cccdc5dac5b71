package com.dianping.kmm.appointment.listener;

/**
 * Told which item type the item list has reached: pos is the type's index; isChecked is true when
 * the list is to be moved there, false when it already shows it.
 */
public interface DateChangeListener {

    void check(int pos, boolean isChecked);
}
