/*
 * Requests the current shop's statistics from the mapi ApiClient with a start timestamp and an end
 * timestamp of "now". The start is today's midnight for today, midnight of this week's Monday for
 * the week, the first of the month for the month, and midnight six days ago for the seven-day
 * chart. Each public load method can be called on its own. The kind code kept in the response
 * callback sends each reply to the matching Callback method, and every failure goes to
 * onLoadError. If the callback has no Context, nothing is requested and no callback is heard.
 */
package com.dianping.kmm.loader;

import android.content.Context;

import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The home overview's figures of the current shop: today, this week (from Monday) and this month,
 * each up to now, and the trend of the last seven days. Each request answers its own callback
 * method; any failure answers onLoadError.
 */
public class OverviewDataLoader {

    /**
     * The screen that shows the figures.
     */
    public interface Callback {
        Context getContext();

        void onTodayData(MApiResponse data);

        void onWeekData(MApiResponse data);

        void onMonthData(MApiResponse data);

        void onChartData(MApiResponse data);

        void onLoadError(int statusCode, String errorMessage);
    }

    /**
     * Private codes that tell the shared response handler which Callback method gets the reply.
     */
    private static final int TODAY = 0, WEEK = 1, MONTH = 2, CHART = 3;

    private final Callback callback;

    public OverviewDataLoader(Callback callback) {
        this.callback = callback;
    }

    public void loadToday() {
        load("shopstatistics/queryoverview", dayStart(0), TODAY);
    }

    public void loadWeek() {
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(dayStart(0));
        // The first day of the week is set to Monday before choosing Monday, so a Sunday resolves
        // to the Monday six days earlier, not the following day.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        load("shopstatistics/queryoverview", monday.getTimeInMillis(), WEEK);
    }

    public void loadMonth() {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(dayStart(0));
        // Taken from today's midnight, so the month starts at 00:00 on day 1.
        first.set(Calendar.DAY_OF_MONTH, 1);
        load("shopstatistics/queryoverview", first.getTimeInMillis(), MONTH);
    }

    public void loadChart() {
        // Six days back plus today makes the seven days of the chart, starting at midnight.
        load("shopstatistics/queryoverviewchart", dayStart(-6), CHART);
    }

    /** The start of the day that is the given number of days from today. */
    private static long dayStart(int days) {
        Calendar day = Calendar.getInstance();
        // Adding days to the day of month rolls over month and year borders. For example, -6 on
        // the 3rd lands in the previous month.
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private void load(String path, long begin, final int kind) {
        Context context = callback.getContext();
        if (context == null) {
            // Without a Context, for example after the screen is gone, no request is sent and the
            // callback is never called.
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("shopid", String.valueOf(ShopInfoHelp.getInstance().getShopId()));
        params.put("begintimestamp", String.valueOf(begin));
        // Every period ends at the moment of the request, so the figures run up to now.
        params.put("endtimestamp", String.valueOf(System.currentTimeMillis()));
        ApiClient.getInstance().request(context, path, params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                // The reply is cast to MApiResponse, the response type of the mapi client, and
                // handed on without being read.
                MApiResponse data = (MApiResponse) response;
                if (kind == TODAY) {
                    callback.onTodayData(data);
                } else if (kind == WEEK) {
                    callback.onWeekData(data);
                } else if (kind == MONTH) {
                    callback.onMonthData(data);
                } else {
                    callback.onChartData(data);
                }
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                callback.onLoadError(code, msg);
            }
        });
    }
}
