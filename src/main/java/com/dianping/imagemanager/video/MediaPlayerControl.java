package com.dianping.imagemanager.video;

/**
 * What a control panel asks of the video view it controls. byUser: the user asked (a user's pause
 * is not undone when the view comes back on screen); callerFlag: who started playback.
 */
public interface MediaPlayerControl {

    void start(boolean byUser, int callerFlag);

    void pause(boolean byUser);

    boolean isPlaying();

    int getDuration();

    void seekTo(int progress, boolean immediately);

    void setMute(boolean muted, boolean force);

    void setFullscreenEnabled(boolean fullscreenEnabled);

    boolean isFullscreen();
}
