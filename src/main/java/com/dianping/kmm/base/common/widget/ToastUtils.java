/*
 * Shows a short, centred custom toast with a message and an optional icon, rate-limited by a
 * shared static timestamp. The two-argument overloads pass a null drawable to the matching
 * three-argument show. That method first asks canShow, then inflates the toast layout, shows the
 * icon only for a non-null drawable and sets the text from a resource id or a string.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.kmm.base.AppResources;

public class ToastUtils {

    /**
     * Milliseconds of the last canShow call; it starts at 0, so the first call passes.
     */
    protected static long lastShowTime;

    public static void show(Context context, int resId) {
        show(context, resId, null);
    }

    public static void show(Context context, String message) {
        show(context, message, null);
    }

    public static void show(Context context, int resId, Drawable drawable) {
        if (!canShow(context)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.LayoutRes.base_toast, null);
        TextView tv = (TextView) view.findViewById(AppResources.IdRes.text);
        ImageView ivIcon = (ImageView) view.findViewById(AppResources.IdRes.toast_icon);

        // The drawable is used as the background, not the image source, so it is drawn stretched
        // to the ImageView bounds.
        if (drawable != null) {
            ivIcon.setBackground(drawable);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tv.setText(resId);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void show(Context context, String message, Drawable drawable) {
        if (!canShow(context)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.LayoutRes.base_toast, null);
        TextView tv = (TextView) view.findViewById(AppResources.IdRes.text);
        ImageView ivIcon = (ImageView) view.findViewById(AppResources.IdRes.toast_icon);

        if (drawable != null) {
            ivIcon.setBackground(drawable);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tv.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 1秒内只显示一次
     */
    protected static boolean canShow(Context context) {
        // The timestamp moves on every call, even refused ones and those with a null context.
        // Example: a toast at 0 ms, then calls at 600 and 1400 are both refused, since each gap is
        // under 1000; only a 1000 ms pause lets the next one show.
        long current = System.currentTimeMillis();
        long time = current - lastShowTime;
        lastShowTime = System.currentTimeMillis();
        if (context == null) {
            return false;
        }

        return time >= 1000;
    }

}
