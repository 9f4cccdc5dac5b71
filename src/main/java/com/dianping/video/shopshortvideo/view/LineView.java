/*
 * A plain View whose width can be set at runtime through setLineWidth. That method rewrites the
 * width in the view's existing layout params, so it needs them to be present, for example once the
 * view is inflated into a parent.
 */
package com.dianping.video.shopshortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LineView extends View {

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineWidth(int lineWidth) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = lineWidth;
        setLayoutParams(params);
    }
}
