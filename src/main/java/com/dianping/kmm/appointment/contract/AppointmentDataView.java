package com.dianping.kmm.appointment.contract;

import com.dianping.kmm.appointment.entity.AppointTime;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A day of appointments: the time slots in order (keyed by their start in epoch millis, as text)
 * with the appointments of each, or a failure.
 */
public interface AppointmentDataView {

    void showAppointments(LinkedHashMap<String, List<AppointTime>> groups);

    void showError(int code, String msg);
}
