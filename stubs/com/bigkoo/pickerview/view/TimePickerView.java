// Stand-in for the open-source picker library (not served on Maven Central): a time picker shown
// over the activity (or the given view group): a title bar with cancel and confirm buttons above
// one wheel per chosen field. The wheels stay within the given range; confirm hands the chosen
// date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private View root;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        start = copyOr(options.startDate, 1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = copyOr(options.endDate, 2100, Calendar.DECEMBER, 31, 23, 59, 59);
        if (start.after(end)) {
            throw new IllegalArgumentException("start date is after end date");
        }
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp(current);
    }

    /**
     * Shows the picker; a picker already showing stays as it is.
     */
    public void c() {
        if (root != null && root.getParent() != null) {
            return;
        }
        ViewGroup parent = options.decorView != null ? options.decorView : contentView(options.context);
        root = buildViews(parent.getContext());
        // The picker is added at once, without the slide-in animation the library's picker plays
        // when shown.
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /**
     * The line spacing, title text size, divider type and divider color options are never read in
     * this stub, though the library's wheels and title bar use them.
     */
    private View buildViews(Context context) {
        FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> dismiss());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(options.titleBackgroundColor);
        Button cancel = button(context, options.cancelText, options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        final Button submit = button(context, options.submitText, options.submitColor);
        submit.setOnClickListener(v -> {
            if (options.timeSelectListener != null) {
                options.timeSelectListener.a(current.getTime(), submit);
            }
            dismiss();
        });
        titleBar.addView(cancel);
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit);
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            WheelView wheel = new WheelView(context);
            // NumberPicker.setTextSize exists only from API 29, so older devices keep the default
            // wheel text size; the library's wheel applies the size on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(sp(context, options.contentTextSize));
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            wheels[i] = wheel;
            wheelRow.addView(wheel);
            // Labels become separate text views beside each wheel and centerLabel is never read;
            // the library draws the label inside the wheel, beside the selected row when
            // centerLabel is set.
            String label = options.labels != null && i < options.labels.length ? options.labels[i] : null;
            if (!TextUtils.isEmpty(label)) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
                wheelRow.addView(labelView);
            }
        }
        panel.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showValues();

        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return overlay;
    }

    private Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSize);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /**
     * Reads the wheels into the current date (the day limited to the month's length, the whole
     * date to the range), then narrows the wheels to what the new date allows.
     */
    private void onWheelChanged() {
        Calendar chosen = (Calendar) current.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null || FIELDS[i] == Calendar.DAY_OF_MONTH) {
                continue;
            }
            chosen.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? wheels[i].getValue() - 1 : wheels[i].getValue());
        }
        int day = wheels[2] != null ? wheels[2].getValue() : current.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(chosen);
        current.setTimeInMillis(chosen.getTimeInMillis());
        showValues();
    }

    private void showValues() {
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH);
        boolean endMonth = endYear && month == end.get(Calendar.MONTH);
        setRange(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        setRange(1, startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12, month + 1);
        setRange(2, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH),
                current.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, current.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, current.get(Calendar.MINUTE));
        setRange(5, 0, 59, current.get(Calendar.SECOND));
    }

    private void setRange(int index, int min, int max, int value) {
        WheelView wheel = wheels[index];
        if (wheel == null) {
            return;
        }
        // Widen first so the new bounds never cross the old ones.
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(Math.max(max, wheel.getMaxValue()));
        wheel.setValue(value);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(options.cyclic);
    }

    private void clamp(Calendar calendar) {
        if (calendar.before(start)) {
            calendar.setTimeInMillis(start.getTimeInMillis());
        } else if (calendar.after(end)) {
            calendar.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private static Calendar copyOr(Calendar given, int year, int month, int day, int hour, int minute, int second) {
        if (given != null) {
            return (Calendar) given.clone();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    private static ViewGroup contentView(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            throw new IllegalStateException("a time picker without a decor view needs an Activity context");
        }
        return ((Activity) c).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private static float sp(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
