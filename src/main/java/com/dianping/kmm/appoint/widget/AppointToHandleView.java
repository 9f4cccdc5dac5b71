/*
 * Bottom bar made of a left area that takes all leftover width and a right area fixed at 72dp,
 * both 52dp high. setCount writes a formatted count into a text view that comes from one of the
 * two inflated halves.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;
import com.dianping.kmm.base.AppResources.StringRes;
import com.dianping.util.DisplayUtils;

public class AppointToHandleView extends LinearLayout {
    private TextView countText;

    public AppointToHandleView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int height = DisplayUtils.dip2px(getContext(), 52f);

        View leftView = layoutInflater.inflate(LayoutRes.appoint_partial_appoint_view_appoint_to_handle_left, null);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(0, height);
        leftLayoutParams.weight = 1; // 占满剩余所有
        addView(leftView, leftLayoutParams);

        View rightView = layoutInflater.inflate(LayoutRes.appoint_partial_appoint_view_appoint_to_handle_right, null);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 72f), height);
        addView(rightView, rightLayoutParams);

        // The lookup happens only after both halves are added, because the text view lives in one
        // of them.
        countText = (TextView) findViewById(IdRes.to_handle_appoint_view);
    }

    public void setCount(int count) {
        // The count is inserted into the format string resource with String.format.
        countText.setText(String.format(getResources().getString(StringRes.appoint_todo_count), count));
    }
}
