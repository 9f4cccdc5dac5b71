/*
 * Measures a grid RecyclerView's content height by hand, summing the heights of items taken a span
 * count apart, and uses that sum as the measured height when it exceeds the size in the incoming
 * height spec. onMeasure drives the loop and calls measureChild for each position. measureChild
 * fetches the item from the recycler, measures it, writes its size plus margins into the shared
 * measuredSize array and hands the view back to the recycler. When the sum fits within the spec,
 * or a position is out of range, the grid layout's own measuring runs instead.
 */
package com.dianping.kmm.base.common.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 完美解决RecyclerView wrap_content不包裹内容的问题
 */
public class MyLayoutManager extends GridLayoutManager {
    /**
     * Reused output buffer: measureChild overwrites index 0 with width and index 1 with height on
     * every call, and onMeasure reads only index 1.
     */
    private int[] measuredSize = new int[2];
    private int spanCount;

    /**
     * Passes a null context and a span count of 1 to GridLayoutManager, and sets the local
     * spanCount to match, so onMeasure steps through every position.
     */
    protected MyLayoutManager() {
        super(null, 1);
        spanCount = 1;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int measuredHeight = 0;
        try{
            //根据子View的个数确定循环次数和网格View的行数
            for (int i = 0; i < I(); i += spanCount){
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
                measuredHeight += measuredSize[1];
            }
            // Example: spec size 100 and three 40px items give 120 > 100, so the height is 100
            // under EXACTLY and 120 otherwise, and the width is always the spec size; a sum of 100
            // or less defers to the grid layout.
            if (measuredHeight > heightSize){
                setMeasuredDimension(widthSize, heightMode == View.MeasureSpec.EXACTLY ? heightSize : measuredHeight);
            }else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * 获得item的宽高
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        super.a(view, 0, 0);
        if (view != null){
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            //根据子View的位置和个数确定宽高
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    D() + F() + h(view) + j(view), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    E() + G() + G() + k(view), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are added here so that the heights summed in onMeasure match the space each
            // row takes.
            measuredDimension[0] = f(view) + p.leftMargin + p.rightMargin;
            measuredDimension[1] = g(view) + p.bottomMargin + p.topMargin;
            //回收View
            recycler.recycleView(view);
        }
    }
}
