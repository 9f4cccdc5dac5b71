/*
 * A seek bar used as a control-panel item: its type comes from a layout attribute, defaulting to
 * 300, and type 310 makes it ignore touches so it only shows progress. Its visibility follows the
 * same status and playback tables as the other panel items, and its progress returns to zero
 * whenever the panel goes IDLE. When the drawable state changes, it also keeps a stateful thumb at
 * its intrinsic size, centred on its old position.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

public class PanelSeekBar extends AppCompatSeekBar implements PanelItem {
    /**
     * Whatever type this sets is overwritten in the constructor by the attribute value or 300.
     */
    protected PanelItemState state = new PanelItemState(
            2000);
    protected boolean seekable = true;

    public PanelSeekBar(Context context) {
        this(context, null);
    }

    public PanelSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PanelSeekBar);
        state.type = a.getInt(R.styleable.PanelSeekBar_seekBarType,
                300);
        a.recycle();

        // type 310 is a seek bar that cannot be dragged
        seekable = state.type != 310;
        state.init(context, attrs);
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public boolean isSeekable() {
        return seekable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not seekable, the parent never sees the event and false is returned, so the touch
        // is not consumed and the progress cannot be dragged.
        return seekable && super.onTouchEvent(event);
    }

    @Override
    public int getType() {
        return state.type;
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus) {
        updateVisibility(status, state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isPlaying());
        // This resets the progress so an idle bar shows none.
        if (SimpleControlPanel.PanelStatus.IDLE == status) {
            setProgress(0);
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        updateVisibility(state.controlPanel.getPanelStatus(), playing);
    }

    public void updateVisibility(SimpleControlPanel.PanelStatus status, boolean playing) {
        boolean[] visibilities = playing ? state.visibleWhenPlaying
                : state.visibleWhenPaused;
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

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable thumb = getThumb();
        // Stateless thumbs keep their current bounds.
        if (thumb != null && thumb.isStateful()) {
            final Rect bounds = thumb.getBounds();
            int cX = (bounds.left + bounds.right) >> 1;
            int cY = (bounds.top + bounds.bottom) >> 1;

            int hW = thumb.getIntrinsicWidth() >> 1;
            int hH = thumb.getIntrinsicHeight() >> 1;

            // For example, old bounds 0 to 20 give centre 10; with intrinsic width 30, hW is 15,
            // so the new bounds run from -5 to 25. The centre is kept, and the full intrinsic size
            // is used even when it is odd.
            Rect rect = new Rect(cX - hW, cY - hH, cX - hW
                    + thumb.getIntrinsicWidth(), cY - hH
                    + thumb.getIntrinsicHeight());
            thumb.setBounds(rect);
        }
    }
}
