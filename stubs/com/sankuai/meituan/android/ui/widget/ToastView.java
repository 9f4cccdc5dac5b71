// Stand-in for the UI kit's toast view (not available): the text as a platform toast of the given
// duration (Toast.LENGTH_SHORT or LENGTH_LONG).
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.widget.Toast;

public class ToastView {

    private final Toast toast;

    public ToastView(Activity activity, String text, int duration) {
        toast = Toast.makeText(activity, text, duration);
    }

    public void show() {
        toast.show();
    }
}
