// Stand-in for the open-source picker library (not served on Maven Central): builder of a time
// picker; each setter returns the builder and a() builds the picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.d;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class a {

    private final PickerOptions options;

    public a(Context context, d listener) {
        options = new PickerOptions(context, listener);
    }

    /** Wheels shown: year, month, day, hour, minute, second. */
    public a a(boolean[] type) {
        options.type = type;
        return this;
    }

    /** Labels after the year, month, day, hour, minute and second wheels. */
    public a a(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Labels only beside the selected row. */
    public a b(boolean centerLabel) {
        options.centerLabel = centerLabel;
        return this;
    }

    public a a(float lineSpacingMultiplier) {
        options.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    /** Wheel text size, sp. */
    public a e(int size) {
        options.contentTextSize = size;
        return this;
    }

    /** Title text size, sp. */
    public a f(int size) {
        options.titleTextSize = size;
        return this;
    }

    public a a(String submitText) {
        options.submitText = submitText;
        return this;
    }

    public a b(String cancelText) {
        options.cancelText = cancelText;
        return this;
    }

    /** Button text size, sp. */
    public a d(int size) {
        options.buttonTextSize = size;
        return this;
    }

    /** Title bar background color. */
    public a c(int color) {
        options.titleBackgroundColor = color;
        return this;
    }

    /** Cancel button text color. */
    public a b(int color) {
        options.cancelColor = color;
        return this;
    }

    /** Confirm button text color. */
    public a a(int color) {
        options.submitColor = color;
        return this;
    }

    public a a(WheelView.b dividerType) {
        options.dividerType = dividerType;
        return this;
    }

    public a g(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    /** The date the wheels open on. */
    public a a(Calendar date) {
        options.date = date;
        return this;
    }

    /** The selectable range, both ends included. */
    public a a(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /** Where the picker is shown; null means the activity's window. */
    public a a(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    /** Whether the wheels wrap around. */
    public a a(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    public TimePickerView a() {
        return new TimePickerView(options);
    }
}
