package com.dianping.kmm.base.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 索引越界错误  LinearLayoutManager
 */
public class RvIndexOutLinearLayoutManager extends LinearLayoutManager {
    /**
     * Creates a LinearLayoutManager.
     *
     * @param context       Current context, will be used to access resources.
     * @param attrs         AttributeSet.
     * @param defStyleAttr  Default Style Attr.
     * @param defStyleRes   Default Style Resource.
     */
    public RvIndexOutLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * An IndexOutOfBoundsException during layout is printed and swallowed, so that layout pass
     * ends early instead of crashing.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
