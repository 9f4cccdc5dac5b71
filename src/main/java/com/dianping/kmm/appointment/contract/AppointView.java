package com.dianping.kmm.appointment.contract;

import com.dianping.kmm.appointment.entity.AppointSlot;

import java.util.List;

/**
 * The three-day index: the days' counts with the totals of the range, or a failure.
 */
public interface AppointView {

    void showList(List<AppointSlot> slots, int totalCount, int todoCount);

    void showError(int code, String msg);
}
