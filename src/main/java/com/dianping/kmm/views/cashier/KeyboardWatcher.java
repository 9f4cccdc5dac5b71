package com.dianping.kmm.views.cashier;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens (with its height) or closes, from the visible part of the
 * watched view's window: more than a quarter of the screen hidden counts as a keyboard.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    private final View root;
    private KeyboardListener listener;
    private boolean shown;

    public KeyboardWatcher(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screen = root.getRootView().getHeight();
        int hidden = screen - visible.bottom;
        boolean open = screen > 0 && hidden > screen / 4;
        if (listener != null && open != shown) {
            if (open) {
                listener.onKeyboardShow(hidden);
            } else {
                listener.onKeyboardHide();
            }
        }
        shown = open;
    }
}
