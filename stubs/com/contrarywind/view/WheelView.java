// Stand-in for the open-source wheel view of the picker library (not served on Maven Central): a
// scrolling number wheel built on NumberPicker, and the divider styles (b) the picker accepts.
package com.contrarywind.view;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    /** How the selection divider is drawn. */
    public enum b {
        FILL, WRAP
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
