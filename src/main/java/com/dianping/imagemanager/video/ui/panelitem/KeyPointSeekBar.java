/*
 * A seek bar that paints a small square marker at each position in its key-point list, scaled onto
 * the padded track, and then draws the thumb again so it sits on top of the markers. It fixes its
 * type to 301 and always allows dragging, whatever the layout attributes say. Visibility and panel
 * handling come from PanelSeekBar.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dianping.imagemanager.videoview.R;

import java.util.ArrayList;

public class KeyPointSeekBar extends PanelSeekBar {
    private Paint paint = new Paint();
    private ArrayList<Integer> keyPoints = new ArrayList<>();

    public KeyPointSeekBar(Context context) {
        this(context, null);
    }

    public KeyPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPointSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // key point seek bar type
        state.type = 301;
        // This is set after the parent constructor, so it overrides the false the parent sets for
        // a type-310 attribute.
        seekable = true;
        paint.setColor(getContext().getResources().getColor(R.color.videoplayer_seekbar_keypoint));
        paint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Markers are drawn after the parent's drawing and before the thumb, so the thumb covers
        // any marker beneath it.
        drawKeyPoints(canvas);
        drawThumb(canvas);
    }

    private void drawKeyPoints(Canvas canvas) {
        int sc = canvas.save();
        int actualWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int actualHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int thumbSize = getMinimumHeight();
        Rect rect = new Rect();
        for (Integer keypoint : keyPoints) {
            // Multiplying before dividing keeps precision: with a 400 px track, max 1000 and key
            // point 250, x lands 100 px right of the left padding.
            int x = getPaddingLeft() + keypoint * actualWidth / getMax();
            rect.left = x - thumbSize / 2;
            rect.right = x + thumbSize / 2;
            int space = actualHeight - thumbSize;
            rect.top = getPaddingTop() + space / 2;
            rect.bottom = getPaddingTop() + (actualHeight + thumbSize) / 2;
            canvas.drawRect(rect, paint);
        }
        canvas.restoreToCount(sc);
    }

    private void drawThumb(Canvas canvas) {
        final Drawable thumb = getThumb();
        if (thumb != null) {
            final int pos = canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(pos);
        }
    }

    @Override
    public int getType() {
        return 301;
    }
}
