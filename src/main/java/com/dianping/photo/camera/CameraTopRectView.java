/*
 * Draws a translucent mask over everything outside a rectangle, a thin outline around the
 * rectangle and short thick marks at its four corners. The rectangle and the screen size come only
 * from setRectBounds, which does not invalidate, so it must run before the first draw. The getters
 * expose the same bounds to any holder of this view.
 */
package com.dianping.photo.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CameraTopRectView extends View {

    //屏幕的宽/高
    private int screenWidth;
    private int screenHeight;
    /**
     * Fill paint for the four mask bands; its default FILL style is what shades them.
     */
    private Paint textPaint;

    private Paint borderPaint;
    private Paint cornerPaint;

    //裁剪区域位置
    private int rectLeft;
    private int rectTop;
    private int rectRight;
    private int rectBottom;

    public CameraTopRectView(Context context, AttributeSet set) {
        super(context, set);
        initPaints();
    }

    private void initPaints() {
        // 外围阴影的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(35);
        textPaint.setColor(0xa0000000);

        // 边框角线的画笔
        cornerPaint = new Paint();
        cornerPaint.setColor(0xffff444c);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(8);

        // 裁剪边框的画笔
        borderPaint  = new Paint();
        borderPaint .setColor(0xffffffff);
        borderPaint .setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x00000000);

        // 绘制遮罩层
        //上
        RectF outRectT = new RectF(0, 0, screenWidth, rectTop);
        // The top and bottom bands span the full width, while the side bands span only rectTop to
        // rectBottom, so no area is painted twice and the shade stays even.
        canvas.drawRect(outRectT, textPaint);
        //下
        RectF outRectB = new RectF(0, rectBottom, screenWidth, screenHeight);
        canvas.drawRect(outRectB, textPaint);
        //左
        RectF outRectL = new RectF(0, rectTop, rectLeft, rectBottom);
        canvas.drawRect(outRectL, textPaint);
        //右
        RectF outRectR = new RectF(rectRight, rectTop, screenWidth, rectBottom);
        canvas.drawRect(outRectR, textPaint);

        //裁剪边框
        Path targetPath = new Path();
        // When hasBorder is false the bounds equal the screen, so every band is empty and this
        // outline runs along the screen edges.
        targetPath.moveTo(rectLeft, rectTop);
        targetPath.lineTo(rectRight, rectTop);
        targetPath.lineTo(rectRight, rectBottom);
        targetPath.lineTo(rectLeft, rectBottom);
        targetPath.lineTo(rectLeft, rectTop);
        canvas.drawPath(targetPath, borderPaint);


        // 绘制左上角
        Path path1 = new Path();
        // Each corner mark is two 50-pixel arms meeting at the corner, drawn with the 8-pixel
        // cornerPaint stroke.
        path1.moveTo(rectLeft + 50, rectTop);
        path1.lineTo(rectLeft, rectTop);
        path1.lineTo(rectLeft, rectTop + 50);
        canvas.drawPath(path1, cornerPaint);

        // 绘制右上角
        Path path2 = new Path();
        path2.moveTo(rectRight - 50, rectTop);
        path2.lineTo(rectRight, rectTop);
        path2.lineTo(rectRight, rectTop + 50);
        canvas.drawPath(path2, cornerPaint);

        // 绘制左下角
        Path path3 = new Path();
        // The bottom corners are placed at screenHeight - rectTop rather than rectBottom, which
        // lands on the bottom edge only while the box is vertically centred, as both activities
        // compute it: 1080 - 180 = 900 = rectBottom.
        path3.moveTo(rectLeft, screenHeight - rectTop - 50);
        path3.lineTo(rectLeft, screenHeight - rectTop);
        path3.lineTo(rectLeft + 50, screenHeight - rectTop);
        canvas.drawPath(path3, cornerPaint);

        // 绘制右下角
        Path path4 = new Path();
        path4.moveTo(rectRight - 50, screenHeight - rectTop);
        path4.lineTo(rectRight, screenHeight - rectTop);
        path4.lineTo(rectRight, screenHeight - rectTop - 50);
        canvas.drawPath(path4, cornerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Stores pixel bounds for onDraw and the getters; note that height comes before width in the
     * arguments.
     */
    public void setRectBounds(int rectL, int rectT, int rectR, int rectB,int height,int width){
        this.screenWidth = width;
        this.screenHeight = height;

        rectLeft = rectL;
        rectTop = rectT;
        rectRight = rectR;
        rectBottom = rectB;
    }

    public int getRectTop(){
        return rectTop;
    }

    public int getRectLeft(){
        return rectLeft;
    }
    public int getRectRight(){
        return rectRight;
    }
    public int getRectBottom(){
        return rectBottom;
    }
}
