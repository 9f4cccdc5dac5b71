package com.dianping.kmm.report;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.contrarywind.view.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the old report and appointment tests share: reading the screen, toasts and the date picker. */
public final class OldScreens {

    private OldScreens() {
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown texts under the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view under root with this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view as a tap would: the nearest view (it or a parent) that handles clicks. */
    public static void click(View view) {
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The app shows one toast a second at most: this forgets when the last one was shown. */
    public static void toastsAllowed() throws Exception {
        Field last = ToastUtils.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** The text of the app's last toast (its own toast view), or null. */
    public static String lastToast() {
        List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        return shown.isEmpty() ? null
                : ((TextView) shown.get(shown.size() - 1).getView().findViewById(AppResources.IdRes.text)).getText().toString();
    }

    /** Turns the shown date picker's wheels to the given day (and time) as a user would, then confirms. */
    public static void pickDate(Activity activity, long time) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        List<WheelView> wheels = new ArrayList<>();
        collectWheels(activity.getWindow().getDecorView(), wheels);
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        for (int i = 0; i < wheels.size(); i++) {
            WheelView wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, values[i]);
        }
        click(withText(activity.getWindow().getDecorView(), "确定"));
    }

    private static void collectWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
