/*
 * Draws solid-color dividers between the children of a linear RecyclerView and reserves room for
 * them through getItemOffsets. Horizontal mode paints a strip at the left padding edge and one
 * just right of each attached child but the last. Vertical mode paints one below each attached
 * child but the last. Color and thickness are read from resources once, at construction.
 */
package com.dianping.kmm.appoint.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerSize;
    private final int orientation;
    private final Drawable divider;

    public DividerItemDecoration(Resources res, int colorId, int dividerSizeId, int orientation) {
        divider = new ColorDrawable(res.getColor(colorId));
        dividerSize = res.getDimensionPixelSize(dividerSizeId);
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Strips span the padded height and sit right after each child's right margin.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            divider.setBounds(
                    parent.getPaddingLeft(),
                    top,
                    parent.getPaddingLeft() + dividerSize, bottom);
            divider.draw(c);

            int count = parent.getChildCount();
            // The last attached child gets no painted divider, though getItemOffsets still
            // reserves its trailing space.
            for (int i = 0; i < count - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (
                        RecyclerView.LayoutParams) child.getLayoutParams();

                int start = child.getRight() + params.rightMargin;
                int end = start + dividerSize;

                divider.setBounds(start, top, end, bottom);
                divider.draw(c);
            }
        } else {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int count = parent.getChildCount();
            for (int i = 0; i < count - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (
                        RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerSize;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // In horizontal mode only adapter position 0 gets a leading gap; every item gets a
        // trailing gap of dividerSize.
        int pos = parent.getChildAdapterPosition(view);

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(pos == 0 ? dividerSize : 0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }
}
