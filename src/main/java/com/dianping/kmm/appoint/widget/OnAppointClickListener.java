/*
 * Callback that receives the appointId of a tapped appointment card.
 */
package com.dianping.kmm.appoint.widget;

public interface OnAppointClickListener {
    void onAppointClick(long appointId);
}
