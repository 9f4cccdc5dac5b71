/*
 * Loads appointment lists and per-day counts and passes the results to callbacks. loadAppoints
 * sends a list request and a timeline request at the same time. Whichever finishes second calls
 * deliverResult, which packs the list into rows inside the open time. Shared fields hold the
 * half-arrived data, a delivered flag and a generation number, so answers to an older load are
 * dropped once a newer one starts. A failed timeline falls back to a whole day, while a failed
 * list ends the load with an error.
 */
package com.dianping.kmm.appoint.presenter;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.appoint.entity.AppointTimeSlot;
import com.dianping.kmm.appoint.interfacer.AppointListCallback;
import com.dianping.kmm.appoint.interfacer.DayCountCallback;
import com.dianping.kmm.appoint.utils.AppointRowUtils;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.kmm.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointListPresenter {
    /**
     * Slot length in milliseconds, 30 minutes by default. It is static, so a timeline response
     * overwrites it for every user of the class.
     */
    public static long slotDuration = 1800000;
    private AppointTimeRange openTime;
    /**
     * Raw list response, kept until the timeline has also arrived.
     */
    private DPObject appointListData;
    /**
     * Set once a result or an error has gone out for the current load, so any later response is
     * dropped.
     */
    private boolean resultsDelivered = false;
    /**
     * Start of the requested range; timeline offsets are added to it.
     */
    private long baseTime = 0;
    /**
     * Incremented by each loadAppoints call; responses from an earlier call are ignored.
     */
    private int loadGeneration = 0;

    public void loadDayCounts(Context context, final DayCountCallback callback, long beginTime, long endTime) {
        Map<String, String> params = new HashMap();
        params.put("begintime", String.valueOf(beginTime));
        params.put("endtime", String.valueOf(endTime));
        KmmRequestManage.getsInstanse().exeGetRequest(context, "rest/saas/appoint/daycount", params, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                callback.onError(resultCode, message);
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                DPObject dpObj = (DPObject) response.result();
                List<AppointTimeSlot> dataList = parseDayCounts(dpObj);
                // Both totals come from the same response that supplies the per-day list.
                callback.onDayCountLoaded(dataList, dpObj.getInt("totalAppointCount"), dpObj.getInt("totalWaitAppointCount"));
            }
        });
    }

    // The list and the timeline are requested together; the result is delivered once both have arrived.
    public void loadAppoints(Context context, final AppointListCallback callback, long beginTime, long endTime) {
        // Reset before the requests go out so that neither callback sees data from an earlier
        // load.
        this.resultsDelivered = false;
        this.appointListData = null;
        this.openTime = null;
        this.baseTime = beginTime;
        // The pre-increment gives this load a new number, and every callback of both requests
        // compares against it.
        final int generation = ++this.loadGeneration;
        // The timeline request reads the generation just set, so both requests share it.
        loadTimeline(context, callback);
        Map<String, String> params = new HashMap();
        params.put("beginTime", String.valueOf(beginTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("startindex", "0");
        KmmRequestManage.getsInstanse().exeGetRequest(context, "rest/saas/appoint/list", params, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                // A list failure ends the load even while the timeline is pending, and the
                // delivered flag then stops the timeline callback from delivering.
                if (!resultsDelivered && generation == loadGeneration) {
                    resultsDelivered = true;
                    callback.onError(resultCode, message);
                }
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                if (!resultsDelivered && generation == loadGeneration) {
                    appointListData = (DPObject) response.result();
                    // If the timeline has not arrived yet, the data waits here and the timeline
                    // callback delivers it.
                    if (openTime != null) {
                        deliverResult(callback);
                        resultsDelivered = true;
                    }
                }
            }
        });
    }

    private void loadTimeline(Context context, final AppointListCallback callback) {
        final int generation = loadGeneration;
        KmmRequestManage.getsInstanse().exeGetRequest(context, "rest/saas/appoint/timeline", new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                if (!resultsDelivered && generation == loadGeneration) {
                    // Falls back to a whole day in 30-minute slots
                    openTime = new AppointTimeRange();
                    openTime.setStartTime(baseTime + 0);
                    // 86,400,000 ms is 24 hours. slotDuration keeps its current value on this
                    // path.
                    openTime.setEndTime(baseTime + 86400000);
                    openTime.setIntervalMin(30);
                    if (appointListData != null) {
                        deliverResult(callback);
                        resultsDelivered = true;
                    }
                }
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                if (!resultsDelivered && generation == loadGeneration) {
                    DPObject dpObj = (DPObject) response.result();
                    AppointTimeRange timeRange = new AppointTimeRange();
                    openTime = timeRange;
                    // begintime and endtime are offsets added to baseTime, the same way the
                    // fallback builds its range.
                    timeRange.setStartTime(baseTime + dpObj.getLong("begintime"));
                    openTime.setEndTime(baseTime + dpObj.getLong("endtime"));
                    openTime.setIntervalMin(dpObj.getInt("intervalMin"));
                    // Example: intervalMin 15 gives 15 × 60000 = 900,000 ms per slot.
                    slotDuration = openTime.getIntervalMin() * 60000;
                    if (appointListData != null) {
                        deliverResult(callback);
                        resultsDelivered = true;
                    }
                }
            }
        });
    }

    /**
     * Needs both openTime and appointListData set. setOpenTime goes first so the callback already
     * has the range when the rows arrive, and only appointments inside that range are kept.
     */
    private void deliverResult(AppointListCallback callback) {
        callback.setOpenTime(openTime);
        callback.onAppointsLoaded(AppointRowUtils.buildAppointRows(appointListData, openTime.getStartTime(), openTime.getEndTime()));
    }

    /**
     * Each list entry becomes one slot whose start is parsed from its date string. A missing or
     * empty list gives an empty result.
     */
    private List<AppointTimeSlot> parseDayCounts(DPObject dpObject) {
        List<AppointTimeSlot> dayCounts = new ArrayList();
        DPObject[] slotList = dpObject.getArray("list");
        if (slotList != null && slotList.length > 0) {
            for (int i = 0; i < slotList.length; i++) {
                DPObject data = slotList[i];
                AppointTimeSlot slot = new AppointTimeSlot();
                slot.setStartTime(DateUtils.parseDateToMillis(data.getString("date")));
                slot.setStatus(data.getInt("handleCount"));
                slot.setCount(data.getInt("waitCount"));
                dayCounts.add(slot);
            }
        }
        return dayCounts;
    }
}
