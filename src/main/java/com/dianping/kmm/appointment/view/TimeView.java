/*
 * Draws ten copies of the fixed text "18:30" in green, 16dp from the left edge, at baselines 66dp
 * apart starting at 66dp. The positions are converted from dp using the application instance,
 * while the text size of 16 is set in raw pixels.
 */
package com.dianping.kmm.appointment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.utils.UIHelper;

public class TimeView extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TimeView(Context context) {
        super(context);
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(Color.GREEN); // 设置画笔颜色
        paint.setStrokeJoin(Paint.Join.ROUND); // 设置结合处的样子，有ROUND/MITER
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置笔刷样子，有圆形/矩形
        paint.setStrokeWidth(16f); // 设置笔刷的粗细

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTimes(canvas);
    }

    private void drawTimes(Canvas canvas) {
        KmmApplication context = KmmApplication.getInstance2();
        paint.setTextSize(16f);
        for (int i = 0 ; i < 10; i++){
            canvas.drawText("18:30", UIHelper.getPXfromDP(16f,context), UIHelper.getPXfromDP((i + 1) * 66,context),paint);
        }
    }
}
