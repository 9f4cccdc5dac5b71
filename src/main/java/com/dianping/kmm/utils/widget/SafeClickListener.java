package com.dianping.kmm.utils.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within 800 ms, so a double tap submits once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long INTERVAL = 800;

    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
