/*
 * A two-state image toggle that drives playback. After each toggle it lets the parent notify its
 * listener, then starts the player with a light flag for status 1 and pauses it for any other
 * status. The flag comes from the lightFlagWhenPlay attribute, defaults to 2 and can be changed
 * later; the type defaults to 210.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.videoview.R;

public class PlayControlItem extends ToggleImageItem {
    private int defaultLightFlag = 2;

    public PlayControlItem(Context context) {
        this(context, null, 0);
    }

    public PlayControlItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayControlItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PlayControlItem);
        defaultLightFlag = a.getInt(
                R.styleable.PlayControlItem_lightFlagWhenPlay,
                2);
        a.recycle();
    }

    @Override
    public int getType() {
        return state.type == -1 ? 210 : state.type;
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        super.notifyStatusChanged(newStatus);
        // Without a panel or player control, the toggle only changes its image and informs the
        // listener.
        if (state.controlPanel == null
                || state.controlPanel.getMediaPlayerControl() == null) {
            return;
        }

        // status 1 starts playback, any other status pauses it
        if (newStatus == 1) {
            state.controlPanel.getMediaPlayerControl().start(true, defaultLightFlag);
        } else {
            state.controlPanel.getMediaPlayerControl().pause(true);
        }
    }

    public void setDefaultLightFlag(int lightFlag) {
        defaultLightFlag = lightFlag;
    }
}
