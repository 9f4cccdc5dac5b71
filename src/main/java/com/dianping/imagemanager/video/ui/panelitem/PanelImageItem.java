/*
 * An image view that acts as a control-panel item: its type comes from a layout attribute and
 * falls back to 100. Its visibility is looked up in the shared PanelItemState tables by panel
 * status and by whether playback is running. A panel is attached with setControlPanelParent and
 * then drives the item through onPanelStatusChanged and onPlayingChanged. setPanelItemVisibility
 * replaces the rule and reapplies it at once when a panel is attached.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelImageItem extends ImageView implements PanelItem {
    protected PanelItemState state = new PanelItemState();

    public PanelImageItem(Context context) {
        this(context, null);
    }

    public PanelImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelImageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PanelImageItem);
        // -1 marks an unset attribute, which getType maps to the default.
        state.type = a.getInt(R.styleable.PanelImageItem_panelItemType, -1);
        a.recycle();

        state.init(context, attrs);
    }

    @Override
    public int getType() {
        return state.type == -1 ? 100 : state.type;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus) {
        updateVisibility(status, state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isPlaying());
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // This reads the panel directly, so it expects setControlPanelParent to have been called
        // first.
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
        // The table is indexed by the status ordinal; GONE rather than INVISIBLE also frees the
        // item's layout space.
        setVisibility(visibilities[status.ordinal()] ? VISIBLE : GONE);
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }
}
