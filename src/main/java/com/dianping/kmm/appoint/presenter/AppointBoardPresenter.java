/*
 * Drives an appointment board screen: each public method sends one request through the shared
 * request manager and reports the outcome to the attached view. The activity is held through a
 * soft reference, and each method returns without sending anything once it has been reclaimed.
 * Board and timeline responses are decoded into result objects, and only code 200 counts as
 * success. Timeline offsets from the server are added to the caller's base time to form absolute
 * bounds. Occupy and cancel pass the caller's estimate back to the view along with the occupy id.
 */
package com.dianping.kmm.appoint.presenter;

import android.app.Activity;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.kmm.appoint.babel.AppointBoardDetailResponse;
import com.dianping.kmm.appoint.babel.AppointTimelineResult;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.appoint.mvpview.AppointBoardView;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AppointBoardPresenter extends BasePresenter<AppointBoardView> {
    /**
     * A soft reference keeps the presenter from holding the activity alive, so get() can return
     * null after the activity has been reclaimed.
     */
    private SoftReference<Activity> activityRef;

    public AppointBoardPresenter(AppointBoardView view, Activity activity) {
        activityRef = new SoftReference(activity);
        attachView(view);
    }

    /**
     * Only totalWaitAppointCount from the response reaches the view.
     */
    public void loadDayCount(long beginTime, long endTime) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Map params = new HashMap();
        // These keys are lowercase, unlike the camelCase keys in loadBoard, and all values are
        // sent as decimal strings.
        params.put("begintime", String.valueOf(beginTime));
        params.put("endtime", String.valueOf(endTime));
        KmmRequestManage.getsInstanse().exeGetRequest(activity, "rest/saas/appoint/daycount", params, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                DPObject dpObj = (DPObject) response.result();
                view.showWaitCount(dpObj.getInt("totalWaitAppointCount"));
            }
        });
    }

    /**
     * baseTime is final so the callback can add it to the server's begin and end offsets.
     */
    public void loadTimeline(final long baseTime) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Sends no query parameters and decodes the body with the timeline result decoder.
        KmmRequestManage.getsInstanse().exeModeleGetRequest(activity, "rest/saas/appoint/timeline", null, AppointTimelineResult.DECODER, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                view.showTimelineError(message);
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                DPObject dpObj = (DPObject) response.result();
                try {
                    AppointTimelineResult result = dpObj.decode(AppointTimelineResult.DECODER);
                    // Example: baseTime 1,000,000 with begintime 32,400,000 gives a start of
                    // 33,400,000, and endtime is offset from the same base.
                    if (result.code == 200) {
                        AppointTimeRange timeRange = new AppointTimeRange();
                        timeRange.setStartTime(baseTime + result.begintime);
                        timeRange.setEndTime(baseTime + result.endtime);
                        timeRange.setIntervalMin(result.intervalMin);
                        view.showTimeline(timeRange, baseTime);
                        return;
                    }
                    view.showTimelineError(result.msg);
                } catch (ArchiveException e) {
                    e.printStackTrace();
                    // A decode failure reaches the view with a null message.
                    view.showTimelineError(null);
                }
            }
        });
    }

    /**
     * pageNo and pageSize are passed through unchanged. The view gets result.data when the code is
     * 200 and the server message otherwise.
     */
    public void loadBoard(long beginTime, long endTime, int pageNo, int pageSize) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        HashMap params = new HashMap();
        params.put("beginTime", String.valueOf(beginTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        KmmRequestManage.getsInstanse().exeModeleGetRequest(activity, "rest/shsaas/appoint/board", params, AppointBoardDetailResponse.DECODER, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                view.showBoardError(message);
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                DPObject dpObj = (DPObject) response.result();
                try {
                    AppointBoardDetailResponse result = dpObj.decode(AppointBoardDetailResponse.DECODER);
                    if (result.code == 200) {
                        view.showBoard(result.data);
                    } else {
                        view.showBoardError(result.msg);
                    }
                } catch (ArchiveException e) {
                    e.printStackTrace();
                    view.showBoardError(null);
                }
            }
        });
    }

    public void markOccupied(final long employeeId, final long startTime, final long endTime, final Double estimate) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // POST parameters go as a flat array of alternating names and values.
        KmmRequestManage.getsInstanse().exePostRequest(activity, "rest/shsaas/appoint/occupy/done", new String[]{"employeeId", String.valueOf(employeeId), "startTime", String.valueOf(startTime), "endTime", String.valueOf(endTime)}, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                view.showOccupyError(message);
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                DPObject dpObj = (DPObject) response.result();
                // The new occupy id is read from the data field. The view also gets the caller's
                // estimate and times, because this response does not carry them.
                long occupyId = dpObj.getLong("data");
                view.onOccupySuccess(occupyId, estimate, startTime, endTime);
            }
        });
    }

    public void cancelOccupy(final long occupyId, final Double estimate) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        KmmRequestManage.getsInstanse().exePostRequest(activity, "rest/shsaas/appoint/occupy/cancel", new String[]{"occupyId", String.valueOf(occupyId)}, new IRequestCallBack() {
            @Override
            public void onRequestFailed(int resultCode, String message) {
                view.showCancelError(message);
            }

            @Override
            public void onRequestFinish(Request2 request2, Response response) {
                // Success is reported without reading the response body, and the caller's occupy
                // id and estimate are passed back.
                view.onCancelSuccess(occupyId, estimate);
            }
        });
    }
}
