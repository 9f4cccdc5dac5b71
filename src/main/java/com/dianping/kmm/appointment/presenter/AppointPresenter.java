/*
 * Fetches data for two views and keeps no state between calls. loadAppoints hands the range to a
 * fresh AppointListPresenter and turns each day it returns into an AppointSlot. loadAppointments
 * chains two requests: appoint/timeline fixes the day's open and close times, then loadDay asks
 * appoint/list for the day's appointments. loadDay builds one empty bucket per slot start and
 * drops each appointment into the bucket for its arrival time. Each path ends in a call to the
 * view: showList or showAppointments on success, showError otherwise.
 */
package com.dianping.kmm.appointment.presenter;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.kmm.appoint.entity.AppointTimeSlot;
import com.dianping.kmm.appoint.interfacer.DayCountCallback;
import com.dianping.kmm.appoint.presenter.AppointListPresenter;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.appointment.contract.AppointView;
import com.dianping.kmm.appointment.contract.AppointmentDataView;
import com.dianping.kmm.appointment.entity.AppointSlot;
import com.dianping.kmm.appointment.entity.AppointTime;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the old three-day index: the count of appointments per day of a range, and a day's
 * appointments in time slots of SLOT_DURATION over the shop's opening hours (the whole day when
 * the shop has none). The slots run from the opening to the closing time, both included.
 */
public class AppointPresenter {

    /**
     * 3,600,000 ms, used both as the step between slot starts and as the divisor that maps an
     * arrival time to its slot.
     */
    public static final long SLOT_DURATION = 60 * 60 * 1000L;

    /**
     * 86,400,000 ms, the close time used when the opening hours cannot be loaded.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The days from begin to end with the appointments still to handle, and the range's totals, as
     * the appointment board's presenter loads them.
     */
    public void loadAppoints(Context context, final AppointView view, long begin, long end) {
        new AppointListPresenter().loadDayCounts(context, new DayCountCallback() {
            @Override
            public void onDayCountLoaded(List<AppointTimeSlot> days, int totalCount, int waitCount) {
                List<AppointSlot> slots = new ArrayList<>();
                for (AppointTimeSlot day : days) {
                    // The day's getStatus value is what becomes the slot's count.
                    slots.add(new AppointSlot(day.getStartTime(), day.getStatus()));
                }
                view.showList(slots, totalCount, waitCount);
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(code, msg);
            }
        }, begin, end);
    }

    /** The appointments of the day that starts at dayStart, grouped in the day's time slots. */
    public void loadAppointments(final Context context, final AppointmentDataView view, final long dayStart, final long dayEnd) {
        ApiClient.getInstance().request(context, "appoint/timeline", new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                DPObject timeline = (DPObject) response.result();
                // begintime and endtime are offsets added to the day start: a begintime of
                // 32,400,000 gives an open of the day start plus 9 hours.
                loadDay(context, view, dayStart + timeline.getLong("begintime"), dayStart + timeline.getLong("endtime"), dayStart, dayEnd);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                // Because the close is included, this fallback yields 25 slots, from the day start
                // through the next midnight.
                loadDay(context, view, dayStart, dayStart + DAY, dayStart, dayEnd);
            }
        });
    }

    private void loadDay(Context context, final AppointmentDataView view, final long open, final long close,
                         long dayStart, long dayEnd) {
        Map<String, String> params = new HashMap<>();
        params.put("beginTime", String.valueOf(dayStart));
        params.put("endTime", String.valueOf(dayEnd));
        // Only the list from index 0 is asked for; no later pages are requested.
        params.put("startindex", "0");
        ApiClient.getInstance().request(context, "appoint/list", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                LinkedHashMap<String, List<AppointTime>> groups = new LinkedHashMap<>();
                List<List<AppointTime>> slots = new ArrayList<>();
                // An open of 9:00 and a close of 21:00 give 13 keys, 9:00 through 21:00. The map
                // and slots hold the same lists, so filling slots fills groups in slot order.
                for (long time = open; time <= close; time += SLOT_DURATION) {
                    List<AppointTime> slot = new ArrayList<>();
                    groups.put(String.valueOf(time), slot);
                    slots.add(slot);
                }
                DPObject[] list = ((DPObject) response.result()).getArray("appointList");
                for (int i = 0; list != null && i < list.length; i++) {
                    AppointTime appoint = new AppointTime();
                    appoint.setAppointId(list[i].getLong("appointID"));
                    appoint.setTime(list[i].getLong("arrivalTime"));
                    appoint.setClientName(list[i].getString("clientName"));
                    DPObject[] items = list[i].getArray("appointItems");
                    appoint.setItemName(items != null && items.length > 0 ? items[0].getString("itemName") : "");
                    int status = list[i].getInt("status");
                    // Statuses 0 and 1 become 1 (to handle) and all others become 2, so an
                    // appointment here never has status 0.
                    appoint.setStatus(status == 0 || status == 1 ? 1 : 2);
                    // Integer division truncates: an arrival at 10:30 with a 9:00 open gives
                    // 5,400,000 / 3,600,000 = 1, the 10:00 slot. Times before the open or after
                    // the last slot are clamped into the first or the last slot.
                    int index = (int) ((appoint.getTime() - open) / SLOT_DURATION);
                    slots.get(Math.max(0, Math.min(slots.size() - 1, index))).add(appoint);
                }
                view.showAppointments(groups);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                // Only a failed list request reaches the view.
                view.showError(code, msg);
            }
        });
    }
}
