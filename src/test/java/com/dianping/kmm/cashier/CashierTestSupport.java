package com.dianping.kmm.cashier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.member.manager.FilterManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Set-up of the old member and cashier screen tests: consent given, owner01 signed in at shop 1001, cart and filter empty. */
final class CashierTestSupport {

    private CashierTestSupport() {
    }

    static BackendServer start() throws Exception {
        BackendServer server = TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field last = ToastUtils.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.set(null, 0L);
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        ShadowLooper.idleMainLooper();
        TestSupport.signIn(server, "owner01", 1001);
        CartManager.getInstance().clear();
        FilterManager.getInstance().reset();
        return server;
    }

    /** The list measured and laid out on a tall screen, so that its rows exist. */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible text view under the view whose text starts with the given text. */
    static void click(View view, String text) {
        View target = find(view, text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(view));
        }
        target.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window shown last (a popup or dialog over the screen). */
    @SuppressWarnings("unchecked")
    static View latestWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = (List<View>) views.get(instance);
            return all.get(all.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a window holding the text and clicks that text. */
    static void clickInWindow(String text) {
        com.dianping.kmm.TestSupport.until(() -> find(latestWindow(), text) != null);
        click(latestWindow(), text);
    }

    /** The text of the toast shown last (the app's toasts have their own view). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : String.join("", texts(toast.getView()));
    }

    /** The screen's text once a frame has been drawn (lists lay their rows out). */
    static String screen(Activity activity) {
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return String.join("|", texts(activity.getWindow().getDecorView()));
    }
}
