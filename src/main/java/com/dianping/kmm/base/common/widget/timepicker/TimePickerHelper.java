/*
 * Builds and shows a date-only wheel picker with fixed colors, text sizes and button labels,
 * bounded by a start and end time. It preselects the day of a given timestamp, or the current day
 * when none is given. It reports the chosen date to the caller's listener as the value
 * DateUtils.getDayStartMillis returns, so callers get a millisecond timestamp rather than a Date.
 */
package com.dianping.kmm.base.common.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.d;
import com.contrarywind.view.WheelView;
import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class TimePickerHelper {

    /**
     * startTime and endTime go into the picker as given and are not ordered or checked against
     * selectedTime, so the caller must supply a sensible range.
     */
    public static void showTimePicker(Context context,
                                      long startTime,
                                      long endTime,
                                      long selectedTime,
                                      final TimeConfirmListener listener,
                                      boolean isCycleDisable) {
        final Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        final Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);
        final Calendar selectedDate = Calendar.getInstance();
        // Zero or negative timestamps count as "nothing selected" and fall back to now, so a
        // caller can pass 0 to open on today.
        if (selectedTime <= 0) {
            selectedTime = System.currentTimeMillis();
        }
        Date date = new Date(selectedTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only year, month and day are copied, so selectedDate keeps the hour and minute of the
        // moment it was created. For example, a selectedTime of 3 May at 08:00 opened at 17:20
        // yields 3 May 17:20.
        selectedDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        new com.bigkoo.pickerview.builder.a(context, new d() {
            @Override
            public void a(Date date, View v) {
                // The listener gets the DateUtils.getDayStartMillis value for the picked date, not
                // the raw Date, so two picks of the same day give the same number.
                listener.confirm(DateUtils.getDayStartMillis(date));
            }
        }).a(new boolean[]{true, true, true, false, false, false})
                .a("", "", "", "", "", "")
                .b(true)
                .a(2.0f)
                .e(13)
                .f(15)
                .a("确定")
                .b("取消")
                .d(13)
                .c(context.getResources().getColor(AppResources.ColorRes.kmm_background))
                .b(context.getResources().getColor(AppResources.ColorRes.kmm_gray))
                .a(context.getResources().getColor(AppResources.ColorRes.kmm_red_main))
                .a(WheelView.b.FILL)
                .g(context.getResources().getColor(AppResources.ColorRes.kmm_cut_color))
                .a(selectedDate)
                .a(startDate, endDate)
                .a((ViewGroup) null)
                .a(isCycleDisable)
                .a()
                .c();
    }
}
