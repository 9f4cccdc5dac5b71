/*
 * Drives the panel items from playback events the video view sends in, and sends user actions back
 * through the MediaPlayerControl. Items are found again on every update by walking the whole view
 * tree below the panel. A status change reaches the items first and then the registered listeners,
 * and only when the status actually differs. Every move to SHOW during playback restarts the
 * three-second hide timer. While the user drags a seek bar, progress updates from playback are
 * ignored, so the thumb and the time texts follow the finger.
 */
package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dianping.imagemanager.video.MediaPlayerControl;
import com.dianping.imagemanager.video.ui.panelitem.PanelItem;
import com.dianping.imagemanager.video.ui.panelitem.PanelSeekBar;
import com.dianping.imagemanager.video.ui.panelitem.PlayControlItem;
import com.dianping.imagemanager.video.ui.panelitem.TimeTextItem;
import com.dianping.imagemanager.video.ui.panelitem.ToggleImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The control panel over a video: its panel items (any depth below it) follow its status (IDLE
 * before playback and after the end, SHOW, HIDE: hidden three seconds into playback, shown again
 * by a tap) and playback; seek bars seek, time texts show the time, the play toggle starts and
 * pauses, toggle items of type 220 mute and of type 230 switch to full screen.
 */
public class SimpleControlPanel extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ToggleImageItem.OnStatusChangedListener {

    public enum PanelStatus {
        IDLE, SHOW, HIDE
    }

    public interface PanelStatusListener {
        void onPanelStatusChanged(PanelStatus status, PanelStatus oldStatus);
    }

    /**
     * Item types that mark the mute and full-screen toggles; toggle items of other types get no
     * status listener from the panel.
     */
    private static final int TYPE_MUTE = 220;
    private static final int TYPE_FULLSCREEN = 230;
    private static final long HIDE_DELAY = 3000;

    private MediaPlayerControl mediaPlayerControl;
    private PanelStatus panelStatus = PanelStatus.IDLE;
    /**
     * The last playback state reported to the panel; the hide timer and tap handling go by it.
     */
    private boolean playing;
    /**
     * True while a seek bar is being dragged.
     */
    private boolean tracking;
    private final List<PanelStatusListener> statusListeners = new ArrayList<>();
    /**
     * Hides only if still playing when it fires.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                setPanelStatus(PanelStatus.HIDE);
            }
        }
    };

    public SimpleControlPanel(Context context) {
        this(context, null);
    }

    public SimpleControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps on the panel itself that no item consumes toggle it; see onClick.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (PanelItem item : items()) {
            item.setControlPanelParent(this);
            if (item instanceof PanelSeekBar) {
                ((PanelSeekBar) item).setOnSeekBarChangeListener(this);
            } else if (item instanceof ToggleImageItem && (item.getType() == TYPE_MUTE || item.getType() == TYPE_FULLSCREEN)) {
                ((ToggleImageItem) item).setOnStatusChangedListener(this);
            }
            // Passes the current status as both new and old, so each item sets its first look; no
            // status listener is told.
            item.onPanelStatusChanged(panelStatus, panelStatus);
        }
    }

    private List<PanelItem> items() {
        List<PanelItem> found = new ArrayList<>();
        collect(this, found);
        return found;
    }

    /**
     * Depth-first, in child order. A PanelItem that is itself a ViewGroup is added, and its
     * children are searched too.
     */
    private static void collect(ViewGroup group, List<PanelItem> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PanelItem) {
                found.add((PanelItem) child);
            }
            if (child instanceof ViewGroup) {
                collect((ViewGroup) child, found);
            }
        }
    }

    public void setMediaPlayerControl(MediaPlayerControl control) {
        this.mediaPlayerControl = control;
    }

    public MediaPlayerControl getMediaPlayerControl() {
        return mediaPlayerControl;
    }

    public PanelStatus getPanelStatus() {
        return panelStatus;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addPanelStatusListener(PanelStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePanelStatusListener(PanelStatusListener listener) {
        statusListeners.remove(listener);
    }

    private void setPanelStatus(PanelStatus status) {
        PanelStatus old = panelStatus;
        panelStatus = status;
        // Any pending hide is cancelled first, so the timer only runs from the latest SHOW. For
        // example, an item tap two seconds into playback moves the hide to five seconds.
        removeCallbacks(hide);
        if (status == PanelStatus.SHOW && playing) {
            postDelayed(hide, HIDE_DELAY);
        }
        // Setting the same status again only restarts the timer.
        if (old != status) {
            for (PanelItem item : items()) {
                item.onPanelStatusChanged(status, old);
            }
            for (PanelStatusListener listener : new ArrayList<>(statusListeners)) {
                listener.onPanelStatusChanged(status, old);
            }
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        for (PanelItem item : items()) {
            if (item instanceof PlayControlItem) {
                ((PlayControlItem) item).setCurrentStatus(playing ? 1 : 0);
            }
            item.onPlayingChanged(playing);
        }
    }

    /** A tap on the panel shows the hidden panel or hides the shown one (while playing). */
    @Override
    public void onClick(View v) {
        if (panelStatus == PanelStatus.HIDE) {
            setPanelStatus(PanelStatus.SHOW);
        } else if (panelStatus == PanelStatus.SHOW && playing) {
            setPanelStatus(PanelStatus.HIDE);
        }
    }

    /** An item was tapped: the panel stays shown for another while. */
    public void onPanelItemClick() {
        if (panelStatus != PanelStatus.IDLE) {
            setPanelStatus(PanelStatus.SHOW);
        }
    }

    public void onPlayStarted(int callerFlag) {
        setPlaying(true);
        // setPlaying runs first, so playing is already true here and the hide timer is posted;
        // starting shows the panel even from IDLE.
        setPanelStatus(PanelStatus.SHOW);
    }

    public void onPlayPaused() {
        setPlaying(false);
        // A pause leaves an idle panel idle. Otherwise the panel is shown, and because playing is
        // now false, no hide timer is set.
        if (panelStatus != PanelStatus.IDLE) {
            setPanelStatus(PanelStatus.SHOW);
        }
    }

    public void onPlayCompleted() {
        // Returning to IDLE also cancels any pending hide.
        setPlaying(false);
        setPanelStatus(PanelStatus.IDLE);
    }

    public void reset() {
        // With zero for both, seek bars get a maximum and progress of 0 and time texts show 0 of
        // 0.
        updateProgress(0, 0);
        setPanelStatus(PanelStatus.IDLE);
    }

    public void setMuteIcon(boolean muted) {
        setToggle(TYPE_MUTE, muted);
    }

    public void onFullscreenChanged(boolean fullscreen, int orientation) {
        setToggle(TYPE_FULLSCREEN, fullscreen);
    }

    private void setToggle(int type, boolean on) {
        for (PanelItem item : items()) {
            if (item instanceof ToggleImageItem && item.getType() == type) {
                ((ToggleImageItem) item).setCurrentStatus(on ? 1 : 0);
            }
        }
    }

    public void updateProgress(int position, int duration) {
        for (PanelItem item : items()) {
            // Checked per item while dragging. A negative duration becomes 0 as the seek bar
            // maximum but reaches time texts as it is.
            if (item instanceof PanelSeekBar && !tracking) {
                ((PanelSeekBar) item).setMax(Math.max(duration, 0));
                ((PanelSeekBar) item).setProgress(position);
            } else if (item instanceof TimeTextItem && !tracking) {
                ((TimeTextItem) item).updateTime(position, duration);
            }
        }
    }

    @Override
    public void onStatusChanged(ToggleImageItem item, int newStatus) {
        if (mediaPlayerControl == null) {
            return;
        }
        if (item.getType() == TYPE_MUTE) {
            // Status 1 turns mute or full screen on, and any other status turns it off. Only mute
            // and full-screen toggles have this panel as listener, so the else branch is the
            // full-screen type.
            mediaPlayerControl.setMute(newStatus == 1, false);
        } else {
            mediaPlayerControl.setFullscreenEnabled(newStatus == 1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time texts here, showing the thumb's position against the
        // bar's maximum; playback positions come through updateProgress.
        if (fromUser) {
            for (PanelItem item : items()) {
                if (item instanceof TimeTextItem) {
                    ((TimeTextItem) item).updateTime(progress, seekBar.getMax());
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Keeps the panel from hiding in the middle of a drag.
        removeCallbacks(hide);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once, on release, to where the thumb stopped, then shows the panel again with a
        // fresh timer unless it is idle.
        tracking = false;
        if (mediaPlayerControl != null) {
            mediaPlayerControl.seekTo(seekBar.getProgress(), true);
        }
        onPanelItemClick();
    }
}
