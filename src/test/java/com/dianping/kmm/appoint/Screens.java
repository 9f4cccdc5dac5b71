package com.dianping.kmm.appoint;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the appointment tests share: reading the screen and the toasts, and clicking as a tap would. */
final class Screens {

    private Screens() {
    }

    /** The text of the app's last toast (its own toast view), or null; toastsAllowed() lets the next one show. */
    static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(AppResources.IdRes.text)).getText().toString();
    }

    /** The app shows one toast a second at most: this forgets when the last one was shown. */
    static void toastsAllowed() throws Exception {
        Field last = com.dianping.kmm.base.common.widget.ToastUtils.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** The shown texts under the view, in drawing order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, null);
        return out;
    }

    /** The first shown view under root whose text is the given text, or null. */
    static TextView withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), found);
        for (TextView view : found) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the view as a tap on it would: the nearest view (it or a parent) that handles clicks. */
    static void click(View view) {
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static void collect(View view, List<String> out, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, views);
            }
        }
    }
}
