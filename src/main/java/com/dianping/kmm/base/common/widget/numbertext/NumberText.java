/*
 * A square badge view that draws its text centred in white on an orange rounded rectangle. The
 * corner radius is half the height, which turns the rectangle into a circle. onMeasure sizes the
 * view to height by height, ignoring the width spec, and picks the text size from the text length.
 * setText requests layout so that this size is recomputed.
 */
package com.dianping.kmm.base.common.widget.numbertext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.kmm.base.AppResources;

public class NumberText extends View {
    private int width;
    private String text;
    private RectF rect;
    private Paint bgPaint;
    private Paint textPaint;
    private int height;
    private float textSize;
    private PaintFlagsDrawFilter drawFilter;

    public NumberText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        int bgColor = 0xfff3701f;
        // Text shown until setText is called.
        text = "2";
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        rect = new RectF();
        textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Text size is the height minus a dimension that grows with text length: dp_6 for one
        // character, dp_7 for two, dp_10 for three or more. This keeps longer text inside the same
        // circle.
        if(text.length() == 1) {
            textSize = height - getResources().getDimensionPixelSize(AppResources.DimenRes.dp_6);
        } else if(text.length() == 2) {
            textSize = height - getResources().getDimensionPixelSize(AppResources.DimenRes.dp_7);
        } else {
            textSize = height - getResources().getDimensionPixelSize(AppResources.DimenRes.dp_10);
        }
        textPaint.setTextSize(textSize);
        width = height;
        // The width is forced to the height, so the badge stays square even when the parent offers
        // a different width.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, height/2, height/2, bgPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Centres the glyphs vertically. Because top is negative, with top -30, bottom 8 and
        // centerY 20 the baseline is 20 + 15 - 4 = 31.
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, rect.centerX(), baseLineY, textPaint);
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
    }
}
