/*
 * A linear layout that behaves as one control-panel item, so a group of views can be shown or
 * hidden together by panel status and playback state. Its state is built with 1000, the same value
 * getType always returns, and no layout attribute changes it. Visibility follows the playing or
 * paused table in PanelItemState for the current status.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;

public class PanelLinearLayout extends LinearLayout implements PanelItem {
    protected PanelItemState state = new PanelItemState(1000);

    public PanelLinearLayout(Context context) {
        this(context, null);
    }

    public PanelLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        state.init(context, attrs);
    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus) {
        // Playback counts as stopped when no panel or player control is attached, so the paused
        // table is used.
        updateVisibility(status, state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isPlaying());
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // This expects a panel to be attached already.
        updateVisibility(state.controlPanel.getPanelStatus(), playing);
    }

    public void updateVisibility(SimpleControlPanel.PanelStatus status, boolean playing) {
        boolean[] visibilities = playing ? state.visibleWhenPlaying
                : state.visibleWhenPaused;
        // GONE hides the whole group, children included, and frees its space.
        setVisibility(visibilities[status.ordinal()] ? VISIBLE : GONE);
    }

    public void setPanelItemVisibility(String visibilityRule) {
        state.setVisibilityRule(visibilityRule, visibilityRule);
        if (state.controlPanel != null) {
            updateVisibility(state.controlPanel.getPanelStatus(),
                    state.controlPanel.isPlaying());
        }
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }
}
