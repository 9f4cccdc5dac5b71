/*
 * Builds one child view per adapter item and places the children left to right, starting a new row
 * when the next tag would pass the right padding edge. setAdapter links the adapter back to the
 * layout, so later data changes rebuild every child. onMeasure and onLayout apply the same wrap
 * rule, one to size the layout and one to place the tags, with a single 8 dp gap between tags and
 * between rows.
 */
package com.dianping.kmm.base_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.kmm.base_module.listener.OnTagClickListener;

/**
 * Lays its tags out in rows, wrapping to a new row when the width is used up. The tags come from
 * a TagAdapter; a tap on a tag reaches the OnTagClickListener and, in checked mode 1 (single
 * choice), marks that tag selected.
 */
public class FlowLayout extends ViewGroup {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private int tagCheckedMode;
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTagCheckedMode(int mode) {
        tagCheckedMode = mode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null; attaching it first lets its notifyDataSetChanged reach
        // onDataChanged.
        adapter.attach(this);
        onDataChanged();
    }

    /**
     * Package-private so TagAdapter can call it; removes all tags and builds them anew, so each
     * view starts with whatever state getView gives it.
     */
    @SuppressWarnings("unchecked")
    void onDataChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 1 only the tapped tag ends up selected; other modes leave selection
                    // alone. The adapter hears the tap before the listener does.
                    if (tagCheckedMode == 1) {
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(j == index);
                        }
                    }
                    adapter.onSelected(index);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(FlowLayout.this, tag, index);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag wraps only when the width is bounded and it is not first in its row, so a tag
            // wider than the row gets a row of its own. With a 100 px row and 8 px spacing, 40 px
            // tags leave x at 48 and 96; the third would end at 136, so it wraps.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // widest drops the trailing spacing that x already carries; it sets the width only
            // when the spec is unspecified.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // Same test as onMeasure in absolute coordinates: x starts at the left padding and the
            // limit is the right padding edge.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
