/*
 * An image button that starts playback when clicked, passing a light flag read from the
 * lightFlagWhenPlay attribute (default 1), and then forwards the click to any listener set by the
 * app. Its type defaults to 111 when the attribute is unset.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.imagemanager.videoview.R;

public class PlayImageButton extends PanelImageButton implements
        View.OnClickListener {
    private int defaultLightFlag = 1;

    public PlayImageButton(Context context) {
        this(context, null);
    }

    public PlayImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PlayImageButton);
        defaultLightFlag = a.getInt(
                R.styleable.PlayImageButton_lightFlagWhenPlay,
                1);
        a.recycle();
    }

    @Override
    public int getType() {
        return state.type == -1 ? 111 : state.type;
    }

    @Override
    public void onClick(View v) {
        // Playback starts before the forwarded click, so the app's listener runs after start has
        // been called; with no panel or player control, only the listener runs.
        if (state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null) {
            state.controlPanel.getMediaPlayerControl().start(true, defaultLightFlag);
        }
        super.onClick(v);
    }

    public void setDefaultLightFlag(int lightFlag) {
        defaultLightFlag = lightFlag;
    }
}
