/*
 * Every constructor passes its arguments to TextView and then calls init, whose body is empty, so
 * the view draws and behaves like a plain TextView.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {


    public BoldTextView(Context context) {
        super(context);
        init(context);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

}
