/*
 * Wraps the pickerview library's builder for the old screens. Every public entry point funnels
 * into the private show with one of two wheel masks, an optional min and max, and the cyclic flag.
 * The picked Date goes back through DateSelectCallback.
 */
package com.dianping.kmm.utils;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.d;
import com.dianping.kmm.base.utils.DateUtils;
import com.dianping.kmm.listener.DateSelectCallback;

import java.util.Calendar;
import java.util.Date;

/**
 * Date pickers of the old screens. A date picker hands back the start (00:00) of the chosen day;
 * the date-and-time picker hands back the chosen minute. Without a range, 1900 to 2100 can be
 * chosen.
 */
public class DatePickerUtils {

    /**
     * Sets which wheels show, in the order year, month, day, hour, minute, second: DATE hides the
     * three time wheels, and DATE_TIME hides only the seconds.
     */
    private static final boolean[] DATE = {true, true, true, false, false, false};
    private static final boolean[] DATE_TIME = {true, true, true, true, true, false};

    public static void showDatePicker(Context context, long selected, DateSelectCallback callback) {
        show(context, DATE, selected, null, null, callback, false);
    }

    public static void show(Context context, long selected, DateSelectCallback callback) {
        showDatePicker(context, selected, callback);
    }

    /**
     * min and max are epoch millis turned into Calendars; nothing here checks that min precedes
     * max or that selected lies between them.
     */
    public static void showDatePicker(Context context, long selected, long min, long max, DateSelectCallback callback) {
        show(context, DATE, selected, calendar(min), calendar(max), callback, false);
    }

    /**
     * With cyclic the wheels wrap around from their last value to their first.
     */
    public static void showPicker(Context context, long min, long max, long selected, DateSelectCallback callback,
                                  boolean cyclic) {
        show(context, DATE, selected, calendar(min), calendar(max), callback, cyclic);
    }

    public static void showDateTimePicker(Context context, long selected, DateSelectCallback callback) {
        show(context, DATE_TIME, selected, null, null, callback, false);
    }

    /**
     * A selected time of 0 or below opens the picker on the current time; null min and max leave
     * the range to the library.
     */
    private static void show(Context context, final boolean[] type, long selected, Calendar min, Calendar max,
                             final DateSelectCallback callback, boolean cyclic) {
        new com.bigkoo.pickerview.builder.a(context, new d() {
            @Override
            public void a(Date date, View v) {
                // The mask is compared by reference, which picks the right branch because only the
                // DATE and DATE_TIME constants are ever passed in.
                callback.onDateSelected(type == DATE ? DateUtils.getDayStartMillis(date) : date.getTime());
            }
        }).a(type)
                .a("年", "月", "日", "时", "分", "")
                .a("确定")
                .b("取消")
                .a(calendar(selected > 0 ? selected : System.currentTimeMillis()))
                .a(min, max)
                .a(cyclic)
                .a()
                .c();
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
