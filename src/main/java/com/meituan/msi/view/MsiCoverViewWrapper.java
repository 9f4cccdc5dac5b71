/*
 * A FrameLayout that paints a background colour and a stroked rounded border behind its children,
 * clips the children to the rounded area inside that border, and ignores touches that start in the
 * corners outside the rounded outline. The setters store the border radius, width, colour and
 * background colour, and the width and colour are also copied into borderPaint; draw() and
 * dispatchTouchEvent() read these fields on every call. None of the setters asks for a redraw, so
 * new values appear at the next draw pass.
 */
package com.meituan.msi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MsiCoverViewWrapper extends FrameLayout {
    protected View content;

    protected int borderColor;

    protected float borderWidth;

    protected int bgColor;

    protected float borderRadius;

    protected boolean fixed = false;

    /**
     * Stroke-style paint; its colour and stroke width come only from setBorderColor and
     * setBorderWidth.
     */
    protected Paint borderPaint = new Paint();

    public MsiCoverViewWrapper(Context context) {
        super(context);
        initPaint();
    }

    public MsiCoverViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MsiCoverViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // A ViewGroup marked as not drawing skips draw() and only dispatches to its children, so
        // without this the background and border below would never be painted.
        setWillNotDraw(false);
    }

    public View getContent() {
        return content;
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(willNotDraw);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each save() here is matched by exactly one restore(). With a radius and a border, the
        // save at 64 is undone at 86 and the one at 91 at 112. With only a radius, 64 is undone at
        // 112. With only a border, 91 is undone at 112.
        boolean clip = borderRadius > 0;
        // 边界内裁剪
        if (clip) {
            canvas.save();
            Path clipPath = new Path();
            RectF rect = new RectF(0, 0, getWidth(), getHeight());

            clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        // 背景色
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }

        // 边界画笔
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the whole stroke inside the view. For example, width 4 gives an inset of 2.
            float halfWidth = borderWidth / 2;
            RectF rect = new RectF(halfWidth, halfWidth, getWidth() - halfWidth, getHeight() - halfWidth);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
        }

        // 裁剪掉部分边界
        if (borderWidth > 0 && clip) {
            // Dropping the outer clip here means the inner clip below is applied to the unclipped
            // canvas.
            canvas.restore();
        }

        // 内层内裁剪
        if (borderWidth > 0) {
            canvas.save();
            Path clipPath = new Path();
            float insideRadius = 0;

            // The inner corner radius shrinks by the border width. Radius 10 with width 4 gives 6;
            // radius 3 with width 4 gives square inner corners of 0.
            if (borderRadius > 0 && borderRadius - borderWidth > 0) {
                insideRadius = borderRadius - borderWidth;
            }

            clipPath.addRoundRect(
                    new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth),
                    insideRadius, insideRadius, Path.Direction.CW
            );
            canvas.clipPath(clipPath);

            // Marks that a save is pending, so the restore after super.draw pops this clip.
            clip = true;
        }

        // Children are drawn inside the inner clip, so they never paint over the border.
        super.draw(canvas);

        // 裁剪内层
        if (clip) {
            canvas.restore();
        }
    }

    public final void setBorderRadius(float radius) {
        this.borderRadius = radius;
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(color);
    }

    public final void setBorderWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    // 超出圆角的区域当做不响应点击事件的区域
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is tested. Returning true claims the gesture without calling super,
        // so neither the children nor this view's own handling see it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean can = true;
            float x = event.getX();
            float y = event.getY();
            if (borderRadius > 0) {
                // Inside a corner square, a point counts only if it lies within borderRadius of
                // that corner's arc centre. With radius 10 at the top-left, (1,1) gives
                // 81+81=162>100 and is rejected, while (5,5) gives 25+25=50 and is kept.
                double round = Math.pow(borderRadius, 2);
                float width = getWidth();
                float height = getHeight();
                if (x < borderRadius) {
                    if (y < borderRadius) {
                        //topLeft
                        if (Math.pow((borderRadius - y), 2) + Math.pow((borderRadius - x), 2) > round) {
                            can = false;
                        }
                    } else if (y > height - borderRadius) {
                        //bottomLeft
                        if (Math.pow((y + borderRadius - height), 2) + Math.pow((borderRadius - x), 2) > round) {
                            can = false;
                        }
                    }
                } else if (x > width - borderRadius) {
                    if (y < borderRadius) {
                        //topRight
                        if (Math.pow((borderRadius - y), 2) + Math.pow((x + borderRadius - width), 2) > round) {
                            can = false;
                        }
                    } else if (y > height - borderRadius) {
                        //bottomRight
                        if (Math.pow((y + borderRadius - height), 2) + Math.pow((x + borderRadius - width), 2) > round) {
                            can = false;
                        }
                    }
                }
            }
            if (!can) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 固定大小
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
