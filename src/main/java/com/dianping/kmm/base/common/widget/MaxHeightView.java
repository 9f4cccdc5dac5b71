/*
 * Caps the height a FrameLayout may take at the smaller of an optional max_HeightDimen attribute
 * and max_HeightRatio times the screen height. The constructors compute the cap once, after
 * reading attributes. onMeasure then rewrites the incoming height spec to stay within that cap
 * before FrameLayout measures the children.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dianping.kmm.base.AppResources;

/**
 * 可设置外部视图最大高度{@link FrameLayout}
 *
 */
public class MaxHeightView extends FrameLayout {

    // 最大高度的比例[0,1]
    private float maxHeightRatio = 0.5f;
    // 最大高度的像素值，当前像素值与外部计算的比例值，取较小值
    private float maxHeightDimen = 0.0f;

    /**
     * Without attributes the default ratio 0.5 applies: on a 2000px screen the cap is 1000px.
     */
    public MaxHeightView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        updateMaxHeight();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.MaxHeightView);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = ta.getIndex(i);
            if (index == AppResources.StyleableRes.MaxHeightView_max_HeightRatio) {
                // Only attributes actually set appear in getIndexCount, so unset ones keep the
                // field defaults.
                maxHeightRatio = ta.getFloat(index, 0.5f);
            } else if (index == AppResources.StyleableRes.MaxHeightView_max_HeightDimen) {
                maxHeightDimen = ta.getDimension(index, 0f);
            }
        }
        ta.recycle();
    }

    private void updateMaxHeight() {
        // A dimen of 0 or less means none was given. Example with a 2000px screen and ratio 0.5:
        // no dimen gives 1000, dimen 800 gives min(800, 1000) = 800, and dimen 1200 gives 1000.
        if (maxHeightDimen <= 0) {
            maxHeightDimen = maxHeightRatio * getScreenHeight(getContext());
        } else {
            maxHeightDimen = Math.min(maxHeightDimen, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In EXACTLY and AT_MOST only the size is clipped to the cap and the mode is kept: AT_MOST 1500
        // with a 1000 cap becomes AT_MOST 1000. UNSPECIFIED becomes AT_MOST at the cap.
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            if (sizeHeight <= maxHeightDimen) {
                sizeHeight = sizeHeight;
            } else {
                // The cast drops the fraction, so a cap of 1000.7 gives 1000.
                sizeHeight = (int) maxHeightDimen;
            }
        }
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            // After this the mode is AT_MOST and the size equals the cap, so the check below
            // leaves it unchanged.
            sizeHeight = (int) maxHeightDimen;
            modeHeight = MeasureSpec.AT_MOST;
        }
        if (modeHeight == MeasureSpec.AT_MOST) {
            if (sizeHeight <= maxHeightDimen) {
                sizeHeight = sizeHeight;
            } else {
                sizeHeight = (int) maxHeightDimen;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called only from the constructors, so a later change in screen height does not move the cap.
     */
    private int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getHeight();
    }
}
