// Stand-in for the UI kit's snackbar-style toast (not available): shows the text as a platform
// Toast at the given gravity, offset by the given margins. Durations follow the snackbar's:
// -1 short, 0 long.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class c {

    private final Toast toast;
    private int gravity;
    private int left;
    private int bottom;

    public c(Activity activity, String text, int duration) {
        toast = Toast.makeText(activity, text, duration == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /** dp to pixels. */
    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public c d(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Margins left, top, right, bottom. */
    public c a(int left, int top, int right, int bottom) {
        this.left = left - right;
        this.bottom = bottom - top;
        return this;
    }

    public void b() {
        toast.setGravity(gravity, left, bottom);
        toast.show();
    }
}
