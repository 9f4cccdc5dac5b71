// Stand-in for the open-source picker library (not served on Maven Central): the settings a time
// picker is built with.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.d;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {

    public final Context context;
    public final d timeSelectListener;

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public boolean centerLabel = true;
    public float lineSpacingMultiplier = 1.6f;
    public int contentTextSize = 18;
    public int titleTextSize = 18;
    public int buttonTextSize = 17;
    public String submitText = "OK";
    public String cancelText = "Cancel";
    public int titleBackgroundColor = Color.WHITE;
    public int cancelColor = Color.GRAY;
    public int submitColor = Color.BLUE;
    public WheelView.b dividerType = WheelView.b.FILL;
    public int dividerColor = Color.LTGRAY;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public ViewGroup decorView;
    public boolean cyclic;

    public PickerOptions(Context context, d timeSelectListener) {
        this.context = context;
        this.timeSelectListener = timeSelectListener;
    }
}
