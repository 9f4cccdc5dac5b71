/*
 * An image panel item that registers itself as its own click handler and keeps any listener passed
 * to setOnClickListener separately, forwarding each click to it. Subclasses can override onClick
 * to act before forwarding.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PanelImageButton extends PanelImageItem implements
        View.OnClickListener {
    private View.OnClickListener clickListener;

    public PanelImageButton(Context context) {
        this(context, null, 0);
    }

    public PanelImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This calls the parent directly, because the override below would only store the listener
        // instead of registering it.
        super.setOnClickListener(this);
    }

    @Override
    public int getType() {
        return state.type == -1 ? 110 : state.type;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
