package com.meituan.epassport.core.view.extra;

import android.os.Handler;
import android.os.Looper;

/**
 * A 60-second countdown on the main thread: onTick with the seconds left when it starts,
 * onTickUpdate each second after, onFinish at the end.
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onTick(long second);

        void onFinish();

        void onTickUpdate(long second);
    }

    public static final long SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CountdownListener listener;
    private long secondsLeft;
    private boolean finished = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                finished = true;
                listener.onFinish();
                return;
            }
            listener.onTickUpdate(secondsLeft);
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownTimer(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or starts again) from 60 seconds.
     */
    public void start() {
        handler.removeCallbacks(tick);
        secondsLeft = SECONDS;
        finished = false;
        listener.onTick(secondsLeft);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops without telling the listener.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
