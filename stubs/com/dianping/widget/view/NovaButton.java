// Stand-in for the UI-widget SDK's button (not available): a plain Button.
package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NovaButton extends Button {

    public NovaButton(Context context) {
        super(context);
    }

    public NovaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
