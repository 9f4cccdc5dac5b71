/*
 * Receives the outcome of an appointment list load: the open time range, then the appointments
 * packed into rows, or an error.
 */
package com.dianping.kmm.appoint.interfacer;

import com.dianping.kmm.appoint.babel.AppointVO;
import com.dianping.kmm.appoint.entity.AppointTimeRange;

import java.util.List;

public interface AppointListCallback {
    void onAppointsLoaded(List<List<AppointVO>> rows);

    void onError(int errorCode, String errorMessage);

    void setOpenTime(AppointTimeRange openTime);
}
