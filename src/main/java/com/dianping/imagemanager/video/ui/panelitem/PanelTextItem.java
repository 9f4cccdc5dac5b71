/*
 * A text view that acts as a control-panel item: its type comes from the panelItemType attribute
 * and falls back to 400 when unset. The attached panel shows or hides it through the shared
 * PanelItemState visibility tables. onPanelStatusChanged works out whether playback is running
 * from the panel's player control, while onPlayingChanged takes it from the caller, and both end
 * in updateVisibility. Subclasses such as the time display reuse this and may set the type
 * themselves.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelTextItem extends TextView implements PanelItem {
    protected PanelItemState state = new PanelItemState();

    public PanelTextItem(Context context) {
        this(context, null);
    }

    public PanelTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PanelTextItem);
        // -1 stands for an unset attribute, for which getType then reports 400.
        state.type = a.getInt(R.styleable.PanelTextItem_panelItemType, -1);
        a.recycle();

        state.init(context, attrs);
    }

    @Override
    public int getType() {
        return state.type == -1 ? 400 : state.type;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus) {
        // Without an attached panel or player control, this treats playback as stopped and uses
        // the paused table.
        updateVisibility(status, state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isPlaying());
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        updateVisibility(state.controlPanel.getPanelStatus(), playing);
    }

    public void setPanelItemVisibility(String visibilityRule) {
        state.setVisibilityRule(visibilityRule, visibilityRule);
        if (state.controlPanel != null) {
            updateVisibility(state.controlPanel.getPanelStatus(),
                    state.controlPanel.isPlaying());
        }
    }

    public void updateVisibility(SimpleControlPanel.PanelStatus status, boolean playing) {
        boolean[] visibilities = playing ? state.visibleWhenPlaying
                : state.visibleWhenPaused;
        // GONE also removes the text from the layout.
        setVisibility(visibilities[status.ordinal()] ? VISIBLE : GONE);
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }
}
