/*
 * A relative layout whose height follows its width. onMeasure takes its own width from the parent
 * spec, then measures itself and its children with that width as an exact spec for both sides. A
 * 300px-wide slot gives 300 by 300.
 */
package com.dianping.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int measuredSize = getMeasuredWidth();
		getMeasuredHeight();
		int childSize = View.MeasureSpec.makeMeasureSpec(measuredSize,
				View.MeasureSpec.EXACTLY);
		super.onMeasure(childSize, childSize);
	}
}
