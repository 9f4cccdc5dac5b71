/*
 * Draws a green square outline with a short tick pointing inward from the middle of each side, as
 * a focus marker of one fixed side length. onMeasure ignores the parent's constraints and computes
 * the centre and half-side from that length. For size 100, the square spans 2 to 98 and the ticks
 * are 8 pixels long.
 */
package com.dianping.photo.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 对焦框view，方框加十字刻度样式
 */
public class FocusView extends View {
    private int size;

    private Paint paint;

    //中心坐标
    private int centerX, centerY;
    private int innerRadius;

    /**
     * Private so every instance comes through the sized constructor, which creates the paint that
     * onDraw needs.
     */
    private FocusView(Context context) {
        super(context);
    }

    /**
     * 用来生成FocusView
     *
     * @param context context
     * @param size    大小
     */
    public FocusView(Context context, int size) {
        this(context);

        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00CC00);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (int) (size / 2d);
        centerY = (int) (size / 2d);
        // The half-side is reduced by 2 pixels so the 3-pixel stroke stays inside the view's
        // bounds.
        innerRadius = (int) (size / 2d) - 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //外框
        canvas.drawRect(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius, paint);
        //十字
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

}
