/*
 * A base image item that flips between two states on each click: status 0 shows the negative image
 * and 1 the positive one, both taken from layout attributes. A click first tells the attached
 * panel, then swaps the image and calls notifyStatusChanged, which subclasses override to act on
 * the new status after the listener hears it. Visibility follows the shared PanelItemState tables
 * like the other panel items, and the type defaults to 200.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public abstract class ToggleImageItem extends ImageView implements View.OnClickListener, PanelItem {

    /**
     * Index 0 holds the negative image and 1 the positive; an entry stays 0 when its attribute is
     * missing.
     */
    protected int srcIds[] = new int[2];
    /**
     * This is used directly as an index into srcIds, so it must stay 0 or 1.
     */
    protected int status;
    protected PanelItemState state = new PanelItemState();
    private OnStatusChangedListener listener;

    public ToggleImageItem(Context context) {
        // This skips attribute reading, state setup, the first image and click registration, so an
        // item made this way shows no image and does not toggle on click.
        super(context, null, 0);
    }

    public ToggleImageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageItem);
        srcIds[0] = a.getResourceId(R.styleable.ToggleImageItem_srcNegative, 0);
        srcIds[1] = a.getResourceId(R.styleable.ToggleImageItem_srcPositive, 0);
        // The default status of 1 shows the positive image first.
        status = a.getInteger(R.styleable.ToggleImageItem_defaultStatus, 1);
        state.type = a.getInteger(R.styleable.ToggleImageItem_panelItemType, -1);
        a.recycle();
        state.init(context, attrs);

        setImageResource(srcIds[status]);
        // The item registers itself, so each click toggles the status.
        setOnClickListener(this);
    }

    public ToggleImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus) {
        updateVisibility(status, state.controlPanel != null && state.controlPanel.getMediaPlayerControl() != null && state.controlPanel.getMediaPlayerControl().isPlaying());
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        updateVisibility(state.controlPanel.getPanelStatus(), playing);
    }

    public void setPanelItemVisibility(String visibilityRule) {
        state.setVisibilityRule(visibilityRule, visibilityRule);
        if (state.controlPanel != null) {
            updateVisibility(state.controlPanel.getPanelStatus(), state.controlPanel.isPlaying());
        }
    }

    public void updateVisibility(SimpleControlPanel.PanelStatus status, boolean playing) {
        boolean[] visibilities = playing ? state.visibleWhenPlaying : state.visibleWhenPaused;
        setVisibility(visibilities[status.ordinal()] ? VISIBLE : GONE);
    }

    @Override
    public int getType() {
        return state.type == -1 ? 200 : state.type;
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }

    @Override
    public void onClick(View v) {
        if (state.controlPanel != null) {
            // The panel hears about the click before the status changes.
            state.controlPanel.onPanelItemClick();
        }

        // toggle between the positive (1) and negative (0) status
        int newStatus = status == 1 ? 0 : 1;
        if (newStatus != status) {
            setCurrentStatus(newStatus);
            // This passes the field after setCurrentStatus has set it, so the value is the new
            // status.
            notifyStatusChanged(status);
        }
    }

    public void setCurrentStatus(int status) {
        this.status = status;
        setImageResource(srcIds[this.status]);
    }

    protected void notifyStatusChanged(int newStatus) {
        if (listener != null) {
            listener.onStatusChanged(this, newStatus);
        }
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(ToggleImageItem imageToggle, int newStatus);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    public OnStatusChangedListener getOnStatusChangedListener() {
        return listener;
    }
}
