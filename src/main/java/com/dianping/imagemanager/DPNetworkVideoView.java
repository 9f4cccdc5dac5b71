package com.dianping.imagemanager;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * A video view that plays the video it is given (a local path or a network address) at once, over
 * its cover, and can repeat one part of it (the play range).
 */
public class DPNetworkVideoView extends DPSimpleVideoView {

    private MediaPlayer.OnErrorListener errorListener;

    public DPNetworkVideoView(Context context) {
        super(context);
    }

    public DPNetworkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPNetworkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the video; coverUrl: the picture shown until its first frame (null: none).
     */
    public void setVideo(String videoUrl, String coverUrl) {
        if (coverUrl != null) {
            setPreviewImage(coverUrl);
        }
        setVideo(videoUrl);
        start(false, 1);
    }

    /** Plays only the part from startMs to endMs, over and over. */
    public void setPlayRange(int startMs, int endMs) {
        getVideoPlayer().setABRepeat(startMs, endMs);
    }

    public void pause() {
        pause(true);
    }

    /** Told of playback errors first; an error it handles (true) is not shown to the user. */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorListener != null && errorListener.onError(mp, what, extra)) {
            resetPlayback();
            return true;
        }
        return super.onError(mp, what, extra);
    }
}
