/*
 * Lazily created singleton that receives Choreographer frame callbacks and forwards each frame
 * time to the registered listeners. The callback re-posts itself from doFrame only while the app
 * is in the foreground, so frame delivery stops after onBackground and resumes when onForeground
 * posts it again. The Choreographer is fetched once in the constructor; if none comes back,
 * listeners are refused and no callback is ever posted.
 */
package com.meituan.metrics;

import android.view.Choreographer;

import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.metrics.util.thread.TaskRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameRateMonitor implements Choreographer.FrameCallback, AppStateMonitor.OnBackgroundListener,
        AppStateMonitor.OnForegroundListener {
    private static FrameRateMonitor instance;

    /**
     * Copy-on-write, so listeners can be added or removed, even from inside onFrame, while doFrame
     * is iterating.
     */
    private List<FrameListener> listeners = new CopyOnWriteArrayList<>();
    private Choreographer choreographer;
    private boolean choreographerAvailable;
    private boolean foreground;

    private FrameRateMonitor() {
        AppStateMonitor.getInstance().addBackgroundObserver((AppStateMonitor.BackgroundObserver) this);
        AppStateMonitor.getInstance().addForegroundObserver((AppStateMonitor.ForegroundObserver) this);
        // Obtain the Choreographer through the task runner
        choreographer = TaskRunner.getInstance().callBlocking(new Callable<Choreographer>() {
            @Override
            public Choreographer call() throws Exception {
                return Choreographer.getInstance();
            }
        });

        // A null result leaves choreographerAvailable false, which makes addListener ignore every
        // listener and onForeground skip posting.
        if (choreographer != null) {
            choreographer.postFrameCallback(this);
            choreographerAvailable = true;
        } else {
            choreographerAvailable = false;
        }
    }

    public static FrameRateMonitor getInstance() {
        if (instance == null) {
            synchronized (FrameRateMonitor.class) {
                if (instance == null) {
                    instance = new FrameRateMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        for (FrameListener listener : listeners) {
            listener.onFrame(frameTimeNanos);
        }

        // foreground starts false, so the frame posted by the constructor fires once and no
        // further frames arrive until onForeground.
        if (foreground) {
            choreographer.postFrameCallback(this);
        }
    }

    public void addListener(com.meituan.metrics.FrameRateMonitor.FrameListener frameListener) {
        if (frameListener != null && choreographerAvailable) {
            listeners.add(frameListener);
        }
    }

    public void removeListener(com.meituan.metrics.FrameRateMonitor.FrameListener frameListener) {
        listeners.remove(frameListener);
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onForeground() {
        foreground = true;
        if (choreographerAvailable) {
            // Removing first keeps a still-pending callback from being queued twice, which would
            // call each listener twice in one frame.
            choreographer.removeFrameCallback(this);
            choreographer.postFrameCallback(this);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public interface FrameListener {
        void onFrame(long frameTimeNanos);
    }

}
