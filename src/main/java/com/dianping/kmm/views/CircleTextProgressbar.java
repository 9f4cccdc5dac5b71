/*
 * Shows a countdown as a ring. restart stamps the start time and posts tick. Every 100 ms, tick
 * recomputes the percentage of time left; only when that percentage changes does it notify the
 * listener and redraw, and it stops posting once no time is left. setTimeMillis must come before
 * restart, and detaching from the window removes the pending tick.
 */
package com.dianping.kmm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A ring that empties over the given time: the outline in one colour, the time left as an arc in
 * the progress colour. Its listener hears the progress (0-100) as it changes.
 */
public class CircleTextProgressbar extends TextView {

    public interface ProgressListener {
        void onProgressChanged(int what, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long timeMillis;
    private long startedAt;
    private int outLineColor = Color.LTGRAY;
    private int progressColor = Color.BLUE;
    private int progress = 100;
    private int listenerWhat;
    private ProgressListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time left is measured from startedAt, not counted per tick, so late ticks do not
            // drift. A 5000 ms total with 1250 ms elapsed gives left 3750 and progress 75. A zero
            // or negative total reads as 0.
            long left = Math.max(0, timeMillis - (SystemClock.uptimeMillis() - startedAt));
            int now = timeMillis <= 0 ? 0 : (int) (left * 100 / timeMillis);
            if (now != progress) {
                progress = now;
                if (listener != null) {
                    listener.onProgressChanged(listenerWhat, progress);
                }
                invalidate();
            }
            if (left > 0) {
                postDelayed(this, 100);
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        super(context);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setProgressListener(int what, ProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void restart() {
        // Removing the pending tick first keeps two tick loops from running at once.
        removeCallbacks(tick);
        progress = 100;
        startedAt = SystemClock.uptimeMillis();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        // The oval is inset by the 4dp stroke width so the whole ring fits inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(outLineColor);
        canvas.drawOval(bounds, paint);
        paint.setColor(progressColor);
        // Starts at 12 o'clock (-90°) and sweeps clockwise, so progress 75 draws 270°. The text is
        // drawn afterwards, over the ring.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
        super.onDraw(canvas);
    }
}
