/*
 * Draws a circular progress ring. Each draw strokes a full circle in the transparent colour, then
 * strokes a light red arc that starts at twelve o'clock and runs clockwise in proportion to
 * progress over maxProgress. setProgress only stores the value, so the ring changes only on the
 * next draw, such as after invalidate().
 */
package com.dianping.video.shopshortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.util.ViewUtils;
import com.jla.photo.R;

public class CircleProgressView extends View {
    private float progress = 0;
    private int maxProgress = 100;
    private Paint paint = new Paint();
    private RectF progressRect = new RectF();
    /**
     * Pixel width of both strokes, fixed at 4dp in the constructor, so 8 px on a density-2 screen.
     */
    private int strokeWidth;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = ViewUtils.dip2px(context,4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.transparent));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // The rectangle is inset by half the stroke on every side so the stroke, which is centred
        // on the arc's path, stays inside the view. With an 8 px stroke in a 100 px view the arc
        // runs from 4 to 96.
        progressRect.left = strokeWidth/2;
        progressRect.top = strokeWidth/2;
        progressRect.right = width - progressRect.left;
        progressRect.bottom = height - progressRect.top;
        // Starting at -90 degrees puts the arc's start at the top of the circle.
        canvas.drawArc(progressRect, -90, 360,false,paint);

        paint.setColor(getResources().getColor(R.color.light_red));
        // Sweep is 360 times progress over maxProgress, so maxProgress is the full circle and 0 draws nothing.
        canvas.drawArc(progressRect, -90, 360 * progress / maxProgress, false, paint);
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }
}
