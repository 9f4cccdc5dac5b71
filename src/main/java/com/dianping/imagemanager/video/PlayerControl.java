package com.dianping.imagemanager.video;

/**
 * The plain controls of a player.
 */
public interface PlayerControl {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isPlaying();

    int getBufferPercentage();
}
