package com.dianping.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A grid laid out in table rows from an adapter; subclasses build the rows (currentRow is the row
 * being filled).
 */
public class CustomGridView extends TableLayout {

    protected Adapter adapter;
    protected TableRow currentRow;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }
}
