/*
 * Opens a date picker from JS with min, max and preset values. The chosen date is snapped to the
 * start of its month and returned as "date" in milliseconds through onSuccess. The picker is shown
 * on the activity's UI thread, and the result is delivered from its selection callback.
 */
package com.dianping.kmm.picasso.commonbridge;

import android.app.Activity;
import androidx.annotation.Keep;

import com.dianping.kmm.listener.DateSelectCallback;
import com.dianping.kmm.utils.DatePickerUtils;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:调用日期选择器
 */
@JsModule(name = "pickerDate", stateless = true)
@Keep
public class TimePick {

    @JsMethod(name = "pickDate")
    @Keep
    public void pickDate(final PicassoController controller, JSONObject jsonObject, final JsCallback publicCallback) {
        final long maxDate;
        final long minDate, defaultDate;
        try {
            // All three keys are required. A missing or non-numeric key throws JSONException,
            // which is only printed, so no picker opens and publicCallback is never called.
            minDate = Long.valueOf(jsonObject.getLong("min"));
            maxDate = Long.valueOf(jsonObject.getLong("max"));
            defaultDate = Long.valueOf(jsonObject.getLong("preset"));
            // The controller's context must be an Activity for this cast.
            final Activity activity = (Activity) controller.getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DatePickerUtils.showDatePicker(activity, defaultDate, minDate, maxDate, new DateSelectCallback() {
                        @Override
                        public void onDateSelected(long date) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(date);
                            // Snaps the choice to the first of its month at 00:00:00 in the
                            // default time zone, e.g. 17th 14:25 becomes 1st 00:00:00.
                            // Milliseconds are cleared as well.
                            calendar.set(Calendar.DATE, 1);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            long mills = calendar.getTimeInMillis();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Carries the snapped value, so JS receives the first of the month
                                // rather than the picked day.
                                jsonObject.put("date", mills);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            publicCallback.onSuccess(jsonObject);
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
