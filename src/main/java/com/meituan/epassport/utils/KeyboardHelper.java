package com.meituan.epassport.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes over an activity: the keyboard is taken as open
 * while the visible part of the window is more than a quarter shorter than the window.
 */
public class KeyboardHelper {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private KeyboardVisibilityListener listener;
    private boolean visible;

    public void attach(Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            content.getWindowVisibleDisplayFrame(frame);
            int height = content.getRootView().getHeight();
            boolean open = height > 0 && height - frame.bottom > height / 4;
            if (open != visible) {
                visible = open;
                if (listener != null) {
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }

    public void setVisibilityListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
