/*
 * Receives per-day slots with total and waiting appointment counts from a day-count load, or an
 * error.
 */
package com.dianping.kmm.appoint.interfacer;

import com.dianping.kmm.appoint.entity.AppointTimeSlot;

import java.util.List;

public interface DayCountCallback {
    void onDayCountLoaded(List<AppointTimeSlot> list, int totalCount, int waitCount);

    void onError(int errorCode, String errorMessage);
}
