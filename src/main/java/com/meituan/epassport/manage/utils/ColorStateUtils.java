package com.meituan.epassport.manage.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colours and drawables that follow a step's state: done (selected and activated), current
 * (selected) or to come.
 */
public final class ColorStateUtils {

    private static final int[] DONE = {android.R.attr.state_selected, android.R.attr.state_activated};
    private static final int[] CURRENT = {android.R.attr.state_selected};
    private static final int[] OTHER = {};

    private ColorStateUtils() {
    }

    /**
     * Text colour: done, current, to come.
     */
    public static ColorStateList createTextColorList(int done, int current, int normal) {
        return new ColorStateList(new int[][]{DONE, CURRENT, OTHER}, new int[]{done, current, normal});
    }

    /**
     * Background: to come, done, current.
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable done, Drawable current) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DONE, done);
        drawable.addState(CURRENT, current);
        drawable.addState(OTHER, normal);
        return drawable;
    }

    /**
     * A plain colour: normal, or selected once the step is reached.
     */
    public static Drawable createColorStateDrawable(int normal, int selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(CURRENT, new ColorDrawable(selected));
        drawable.addState(OTHER, new ColorDrawable(normal));
        return drawable;
    }
}
