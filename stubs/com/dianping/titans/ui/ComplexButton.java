// Stand-in for the web container SDK (not available): a title bar button (text and/or icon). A
// perform-click listener, when set, replaces the button's own click action.
package com.dianping.titans.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ComplexButton extends TextView {

    private PerformClickListener performClickListener;
    private View.OnClickListener clickAction;

    public ComplexButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        super.setOnClickListener(v -> {
            if (performClickListener != null) {
                performClickListener.onPerformClick(v);
            } else if (clickAction != null) {
                clickAction.onClick(v);
            }
        });
    }

    public void setPerformClickListener(PerformClickListener listener) {
        performClickListener = listener;
    }

    /**
     * The button's own action, run when no perform-click listener is set.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickAction = listener;
    }

    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        setVisibility(VISIBLE);
    }

    public interface PerformClickListener {
        void onPerformClick(View view);
    }
}
