/*
 * Display callbacks for an appointment board: board data, a timeline range with its base time, the
 * waiting count, occupy and cancel outcomes, and error messages for board, timeline, occupy and
 * cancel requests.
 */
package com.dianping.kmm.appoint.mvpview;

import com.dianping.kmm.appoint.babel.AppointBoardResultVO;
import com.dianping.kmm.appoint.entity.AppointTimeRange;

public interface AppointBoardView {
    void onCancelSuccess(long occupyId, Double amount);

    void onOccupySuccess(long occupyId, Double amount, long startTime, long endTime);

    void showBoard(AppointBoardResultVO result);

    void showCancelError(String message);

    void showOccupyError(String message);

    void showTimeline(AppointTimeRange timeRange, long baseTime);

    void showTimelineError(String message);

    void showWaitCount(int count);

    void showBoardError(String message);
}
