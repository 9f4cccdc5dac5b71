package com.meituan.epassport.core.utils;

import android.app.Activity;

import android.support.v4.app.Fragment;

import com.meituan.epassport.core.basis.ControllerView;

/**
 * Whether a screen (or dialog) can still take a result: it has an activity that is neither
 * finishing nor destroyed, and a dialog is still added.
 */
public final class ActivityAlive {

    private ActivityAlive() {
    }

    public static boolean isAlive(ControllerView<?> view) {
        if (view == null) {
            return false;
        }
        if (view instanceof Fragment && !((Fragment) view).isAdded()) {
            return false;
        }
        Activity activity = view.getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
