// Stand-in for the UI-widget SDK's image button (not available): a plain ImageButton.
package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class NovaImageButton extends ImageButton {

    public NovaImageButton(Context context) {
        super(context);
    }

    public NovaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
