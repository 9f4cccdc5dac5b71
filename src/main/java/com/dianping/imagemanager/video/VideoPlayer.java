/*
 * Plays one video file through MediaPlayer onto a TextureView that this layout creates and owns.
 * Opening needs both a path and an available SurfaceTexture: setVideoPath and the
 * surface-available callback each call openVideo, which builds a MediaPlayer, attaches the
 * internal listeners and prepares it asynchronously. onPrepared then applies any pending seek and
 * starts playback if start() was requested earlier. playerState records where the MediaPlayer
 * actually is and targetState records what the caller asked for, so start, pause and seek issued
 * before preparation take effect later. The internal listeners update this state and forward each
 * event to an optional external listener, while a static set shared by all instances decides audio
 * focus and an optional A-B repeat uses a CountDownTimer to seek back to the start point.
 */
package com.dianping.imagemanager.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dianping.imagemanager.utils.ImageLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class VideoPlayer extends FrameLayout implements PlayerControl {
    private String logTag = "VideoPlayer";

    // 各种播放状态
    private static final int STATE_ERROR = -1;

    private static final int STATE_IDLE = 0;

    private static final int STATE_PREPARING = 1;

    private static final int STATE_PREPARED = 2;

    private static final int STATE_PLAYING = 3;

    private static final int STATE_PAUSED = 4;

    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Actual state of the current MediaPlayer; isInPlaybackState treats IDLE, PREPARING and ERROR
     * as not ready for start, seekTo, getDuration and position queries.
     */
    private int playerState = STATE_IDLE;
    /**
     * State requested by the caller; onPrepared starts playback only when this is STATE_PLAYING,
     * and updateScreenOn counts it as playing even before preparation finishes.
     */
    private int targetState = STATE_IDLE;

    // 实际video
    private String videoPath;
    /**
     * Wraps surfaceTexture for the MediaPlayer; created lazily in openVideo, reused across
     * reopens, and released only by releaseSurface.
     */
    private Surface surface = null;
    /**
     * The first SurfaceTexture delivered by the TextureView, kept so it can be reattached after
     * the view's surface is destroyed; null means no surface is available yet.
     */
    private SurfaceTexture surfaceTexture = null;
    private TextureView textureView = null;
    /**
     * Last known video size in pixels; 0 until the player reports one, and transform and
     * buffer-size updates are skipped while either dimension is 0.
     */
    private int videoWidth;
    private int videoHeight;

    // mediaPlayer
    private MediaPlayer mediaPlayer = null;

    // 用于显示的
    private VideoScaleType scaleType = VideoScaleType.FIT_CENTER;

    // 首先mediaplayer的监听器
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.OnInfoListener infoListener;

    // 然后surfacetexture
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    /**
     * Latest value from the buffering callback, reset to 0 for each newly opened player.
     */
    private int bufferPercentage;
    /**
     * Audio session reused by successive MediaPlayers: 0 means none taken yet, otherwise openVideo
     * hands this id to each new player.
     */
    private int audioSessionId;
    /**
     * Position in ms to seek to once prepared, -1 meaning none; setVideoPath resets it to 0, so a
     * fresh open seeks to 0 in onPrepared.
     */
    private int pendingSeekPosition;
    private boolean looping = true;
    /**
     * Players start muted; start() applies this through applyVolume before playing.
     */
    private boolean muted = true;
    /**
     * When true, muting keeps this player in playersWithAudio, so audio focus is still requested.
     */
    private boolean keepFocusOnMute = false;
    /**
     * ANDed with the playing state in updateScreenOn; it is never changed inside this class.
     */
    private boolean keepScreenOn = true;

    /**
     * Set by setABRepeat; no method in this class clears it.
     */
    private volatile boolean abRepeatEnabled = false;
    /**
     * A-B bounds in ms; abRepeatEnd may be lowered to the duration in createABRepeatTimer.
     */
    private int abRepeatStart = 0;
    private int abRepeatEnd = 0;
    /**
     * Position captured when the view's surface is destroyed, cleared to 0 when a surface becomes
     * available again.
     */
    private int savedPositionWhenSurfaceDestroyed = 0;

    /**
     * Reused rectangles so each transform update computes videoDisplayRect without allocating.
     */
    private Rect viewRect = new Rect();
    private Rect videoDisplayRect = new Rect();
    private RectF viewRectF = new RectF();
    private RectF displayRectF = new RectF();

    /**
     * The TextureView is not created here; openVideo creates it on first use.
     */
    public VideoPlayer(Context context) {
        super(context);
        resetState();
    }

    private void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Adding the view lets the TextureView deliver onSurfaceTextureAvailable once attached, which
     * is the callback that lets openVideo get past its early return.
     */
    private void ensureTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(internalSurfaceListener);
            addView(textureView);
        }
    }

    /**
     * If a player exists and reports a non-zero size, the new scale type is applied immediately;
     * otherwise it takes effect at the next size or surface callback.
     */
    public void setVideoScaleType(VideoScaleType scaleType) {
        this.scaleType = scaleType;

        if (mediaPlayer != null) {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                updateTextureTransform(videoWidth, videoHeight);

                if (surfaceTexture != null) {
                    surfaceTexture.setDefaultBufferSize(videoWidth,
                            videoHeight);
                }
            }
        }
    }

    /**
     * releaseSurface removes the TextureView, so openVideo builds a fresh one whose texture is not
     * yet available and returns early; the real open then happens in onSurfaceTextureAvailable. A
     * null path still tears everything down but keeps the old videoPath.
     */
    public void setVideoPath(String path) {
        // release the old player and surface first
        releaseMediaPlayer(false);
        releaseSurface();

        if (path != null) {
            videoPath = path;
            this.pendingSeekPosition = 0;
            openRetryCount = 0;
            openVideo();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Release the media player in any state
     */
    public void release() {
        // Unlike releaseMediaPlayer, this stops rather than resets the player and leaves the
        // Surface and TextureView in place.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
            // Leaving the shared set may let updateAudioFocus abandon focus if no other instance
            // still holds audio.
            playersWithAudio.remove(this);
            updateAudioFocus();
        }

        // update keep-screen-on after the player is released
        updateScreenOn();

        // Cancelled after the player is gone; a tick still running would otherwise find
        // mediaPlayer null and cancel itself.
        if (abRepeatTimer != null) {
            abRepeatTimer.cancel();
            abRepeatTimer = null;
        }
    }

    /**
     * Retries spent on IllegalStateException for the current open; reset by setVideoPath and
     * onPrepared.
     */
    int openRetryCount = 0;

    private void openVideo() {
        ensureTextureView();
        // Whichever of path and SurfaceTexture arrives second triggers the actual open.
        if (videoPath == null || surfaceTexture == null)
            return;

        if (surface == null)
            surface = new Surface(surfaceTexture);

        // release the old mediaplayer
        releaseMediaPlayer(false);

        // create a new real video player
        try {
            mediaPlayer = new MediaPlayer();
            // The first player's session id is kept, so later players and getAudioSessionId report
            // the same id.
            if (audioSessionId != 0)
                mediaPlayer.setAudioSessionId(audioSessionId);
            else
                audioSessionId = mediaPlayer.getAudioSessionId();

            // Must precede restartABRepeat, which turns looping back off when A-B repeat is on.
            mediaPlayer.setLooping(looping);

            // set the ABRepeating args after setLooping()
            if (abRepeatEnabled)
                restartABRepeat();

            // mediaPlayer always use internal listener
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekListener);

            // Cleared before the new data source starts buffering, so the old player's percentage
            // is not reported.
            bufferPercentage = 0;
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // start() is not called here, playback starts after onPrepared
            mediaPlayer.prepareAsync();
            // Stays PREPARING until onPrepared, so isInPlaybackState is false and seekTo stores
            // its target instead of seeking.
            playerState = STATE_PREPARING;

        } catch (IOException ex) {
            // Data-source failures are not retried; the error listener below moves both states to
            // ERROR and notifies the external listener.
            ImageLog.debug(logTag, "Unable to open content: " + videoPath, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            ImageLog.debug(logTag, "Unable to open content: " + videoPath, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalStateException ex) {
            // 重试两次，之后按错误处理
            ImageLog.debug(logTag, "Unable to open content: " + videoPath, ex);
            // Example: the first failure sets the count to 1 and retries after 300 ms, the second
            // sets it to 2 and retries, and a third failure goes to the error branch.
            if (openRetryCount < 2) {
                openRetryCount++;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openVideo();
                    }
                }, 300);
            } else {
                ImageLog.debug(logTag, "Unable to open content: " + videoPath, ex);
                playerState = STATE_ERROR;
                targetState = STATE_ERROR;

                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Builds a matrix from the current view size and scale type; when the calculator returns one,
     * it is applied to the TextureView and the whole view rectangle is mapped through it into
     * videoDisplayRect.
     */
    private void updateTextureTransform(int videoWidth, int videoHeight) {
        if (videoWidth != 0 && videoHeight != 0) {
            ViewSize viewSize = new ViewSize(getWidth(), getHeight());
            ViewSize videoSize = new ViewSize(videoWidth, videoHeight);

            MatrixCalculator matrixCalcuator = new MatrixCalculator(viewSize, videoSize);
            Matrix transformMatrix = matrixCalcuator.getMatrix(scaleType);

            if (transformMatrix != null) {
                textureView.setTransform(transformMatrix);
                viewRect.set(0, 0, getWidth(), getHeight());
                viewRectF.set(viewRect);
                // Example: on a 1000x500 view a matrix scaling x by 0.5 around x=500 maps
                // (0,0,1000,500) to (250,0,750,500), the area the video actually covers.
                transformMatrix.mapRect(displayRectF, viewRectF);
                displayRectF.round(videoDisplayRect);
            }
        }
    }

    MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Prints the previously stored size, since the fields are only updated on the
            // following lines.
            ImageLog.debug(logTag, "onVideoSizeChanged " + String.format("mVideoWidth=%d,mVideoHeight=%d", videoWidth, videoHeight));
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                updateTextureTransform(videoWidth, videoHeight);

                if (surfaceTexture != null)
                    surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
            }

            // dispatch to others
            if (videoSizeChangedListener != null)
                videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
        }
    };

    /**
     * Order matters: the external listener runs first, then the pending seek, then the A-B timer,
     * then start if the caller asked for playback.
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            playerState = STATE_PREPARED;

            ImageLog.debug(logTag, "onPrepared");
            openRetryCount = 0;

            if (preparedListener != null) {
                preparedListener.onPrepared(VideoPlayer.this.mediaPlayer);
            }

            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            // pendingSeekPosition is 0 after setVideoPath and -1 after a seek already issued, so a
            // fresh open seeks to 0 while -1 skips the seek.
            int seekToPosition = pendingSeekPosition;
            if (seekToPosition >= 0) {
                seekTo(seekToPosition);
            }

            // This timer is replaced by onSeekComplete, which builds a new one measured from the
            // position after the seek.
            if (abRepeatEnabled)
                createABRepeatTimer().start();

            // Both branches start only when the caller asked for playback; a video with no
            // reported size still plays, for example audio-only content.
            if (videoWidth != 0 && videoHeight != 0) {
                if (targetState == STATE_PLAYING)
                    start();
                else if (!isPlaying() && (seekToPosition == 0) && (getCurrentPosition() > 0)) {
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    /**
     * MediaPlayer does not report completion while looping is on, so this fires for non-looping
     * playback, including A-B mode where looping is forced off.
     */
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            ImageLog.debug(logTag, "onCompletion");
            playerState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;

            if (completionListener != null) {
                completionListener.onCompletion(VideoPlayer.this.mediaPlayer);
            }
        }
    };

    /**
     * Returning true marks each info event as handled whether or not an external listener is set.
     */
    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
            if (infoListener != null) {
                infoListener.onInfo(mp, arg1, arg2);
            }
            return true;
        }
    };

    /**
     * Setting both states to ERROR makes isInPlaybackState false; returning true tells MediaPlayer
     * the error is handled, so it does not also call the completion listener.
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int framework_err, int impl_err) {
            ImageLog.debug(logTag, "Error: " + framework_err + "," + impl_err);

            playerState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (errorListener != null) {
                // 无论外部是否处理，都返回true
                if (errorListener.onError(VideoPlayer.this.mediaPlayer, framework_err, impl_err)) {
                }
            }

            return true;
        }
    };

    /**
     * Stored whenever it arrives; getBufferPercentage reports it only while a player exists.
     */
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * In A-B mode a seek to A from a completed playback restarts play, and a new timer then covers
     * the distance from the new position to B.
     */
    private MediaPlayer.OnSeekCompleteListener internalSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            ImageLog.debug(logTag, "onSeekComplete， getCurrentPosition()=" + getCurrentPosition());
            if (seekCompleteListener != null)
                seekCompleteListener.onSeekComplete(mp);

            // 开始重新设置重复播放的时间
            if (abRepeatEnabled) {
                if (playerState == STATE_PLAYBACK_COMPLETED && !isPlaying()) {
                    ImageLog.debug(logTag, "start");
                    start();
                }

                // update countdown timer after seek completed
                createABRepeatTimer().start();
            }
        }
    };

    /**
     * External listeners are only forwarded to by the internal ones, and each event reads the
     * field when it fires, so they may be set at any time.
     */
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        seekCompleteListener = onSeekCompleteListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        completionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        videoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnSurfaceTextureListener(TextureView.SurfaceTextureListener onSurfaceTextureListener) {
        surfaceTextureListener = onSurfaceTextureListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        infoListener = onInfoListener;
    }


    /**
     * Forwards every surface event to the external listener after handling it internally.
     */
    TextureView.SurfaceTextureListener internalSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            ImageLog.debug(logTag, "onSurfaceTextureSizeChanged width=" + width + " height=" + height);
            // The view size changed, so the matrix and videoDisplayRect are recomputed for the
            // same video size.
            updateTextureTransform(videoWidth, videoHeight);

            if (surfaceTextureListener != null)
                surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
            ImageLog.debug(logTag, "onSurfaceTextureAvailable width=" + width + " height=" + height);

            // A new surface exists, so a position saved from an earlier destruction no longer
            // applies.
            savedPositionWhenSurfaceDestroyed = 0;

            // Keep the first SurfaceTexture and reattach it to the view later
            // instead of using a newly created one.
            if (surfaceTexture == null) {
                // The buffer size is set only if the video size is already known; otherwise the
                // size callback sets it later.
                surfaceTexture = surfacetexture;
                // first view buffer size
                if (videoWidth != 0 && videoHeight != 0)
                    surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
            } else {
                // Reattaching the kept texture lets the existing Surface and player keep drawing
                // into the same buffer.
                textureView.setSurfaceTexture(surfaceTexture);
            }

            updateTextureTransform(videoWidth, videoHeight);

            // Opens only when no prepared player exists, so reattaching during playback does not
            // restart the video.
            if (!isInPlaybackState())
                openVideo();

            if (surfaceTextureListener != null)
                surfaceTextureListener.onSurfaceTextureAvailable(surfacetexture, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            ImageLog.debug(logTag, "onSurfaceTextureDestroyed");

            // Captured before any release; returns 0 if the player is not in a playback state.
            savedPositionWhenSurfaceDestroyed = getPositionOrSaved(false);

            if (surfaceTextureListener != null)
                surfaceTextureListener.onSurfaceTextureDestroyed(surface);

            // returning true lets the TextureView release the SurfaceTexture;
            // a kept SurfaceTexture is not released here
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (surfaceTextureListener != null)
                surfaceTextureListener.onSurfaceTextureUpdated(surface);
        }
    };

    /**
     * Returns 0 after the surface becomes available again.
     */
    public int getSavedPositionWhenSurfaceDestroy() {
        return savedPositionWhenSurfaceDestroyed;
    }

    /**
     * The flag chooses whether the caller's requested state is forgotten: stopPlayback passes
     * true, reopening passes false so a pending start survives.
     */
    private void releaseMediaPlayer(boolean release) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;

            if (release)
                targetState = STATE_IDLE;

            playersWithAudio.remove(this);
            updateAudioFocus();
        }

        // update keep-screen-on after the player is released
        updateScreenOn();
    }

    /**
     * When a TextureView exists its SurfaceTexture is dropped with the view rather than released
     * here; only a texture without a view is released directly.
     */
    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureView != null) {
            surfaceTexture = null;
            removeView(textureView);
            textureView = null;
        } else if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Forgets the target state and removes the TextureView; a later setVideoPath builds everything
     * again.
     */
    public void stopPlayback() {
        releaseMediaPlayer(true);
        releaseSurface();
    }

    /**
     * Before preparation this only records PLAYING as the target, and onPrepared calls start
     * again.
     */
    public void start() {
        // Volume and audio focus are applied before play begins, so a muted player never sounds.
        applyVolume();

        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
        }

        targetState = STATE_PLAYING;
        updateScreenOn();
    }

    /**
     * Records PAUSED as the target even when the player is not ready, so onPrepared will not start
     * playback.
     */
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerState = STATE_PAUSED;
        }

        targetState = STATE_PAUSED;
        updateScreenOn();
    }

    /**
     * Does nothing while a prepared player exists; otherwise it opens only if path and surface are
     * both present.
     */
    public void openIfIdle() {
        if (!isInPlaybackState()) {
            openVideo();
        }
    }

    /**
     * Returns -1 until the player is prepared.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        return getPositionOrSaved(false);
    }

    /**
     * Example: after the surface is destroyed and stopPlayback clears player and Surface,
     * getPositionOrSaved(true) returns the saved position, while getCurrentPosition returns 0.
     */
    public int getPositionOrSaved(boolean savedIfSurfaceDestroyed) {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else if (savedIfSurfaceDestroyed && mediaPlayer == null && surface == null) {
            return savedPositionWhenSurfaceDestroyed;
        }
        return 0;
    }

    /**
     * When not ready, the last requested position wins and is applied in onPrepared; -1 marks that
     * no seek is pending.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            ImageLog.debug(logTag, "seek to " + msec);
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = -1;
        } else {
            pendingSeekPosition = msec;
        }
    }

    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live player.
     */
    public boolean isInPlaybackState() {
        return (mediaPlayer != null && playerState != STATE_ERROR && playerState != STATE_IDLE && playerState != STATE_PREPARING);
    }

    /**
     * Creates a throwaway player only to allocate a session id, then releases it; openVideo passes
     * that id to the real player.
     */
    public int getAudioSessionId() {
        if (audioSessionId == 0) {
            MediaPlayer foo = new MediaPlayer();
            audioSessionId = foo.getAudioSessionId();
            foo.release();
        }
        return audioSessionId;
    }

    /**
     * Stored for later players too; setABRepeat sets it to false.
     */
    public void setLooping(boolean loop) {
        looping = loop;

        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    /**
     * Muting this way does not keep audio focus.
     */
    public void setMute(boolean mute) {
        applyMute(mute, false);
    }

    /**
     * Stored even with no player, so the setting applies when start calls applyVolume later.
     */
    public void applyMute(boolean mute, boolean keepFocus) {
        muted = mute;
        keepFocusOnMute = keepFocus;
        applyVolume();
    }

    /**
     * Muted players leave playersWithAudio unless keepFocusOnMute is set and get volume 0, unmuted
     * ones join it and get full volume; focus is updated even when no player exists.
     */
    private void applyVolume() {
        if (mediaPlayer != null) {
            try {
                if (muted) {
                    if (!keepFocusOnMute) {
                        playersWithAudio.remove(this);
                    }
                    mediaPlayer.setVolume(0f, 0f);
                } else {
                    playersWithAudio.add(this);
                    mediaPlayer.setVolume(1f, 1f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateAudioFocus();
    }

    // Players that currently hold audio; audio focus is requested while
    // this set is non-empty and abandoned once it is empty
    private static Set playersWithAudio = new HashSet();

    /**
     * Requests transient focus without a listener while any instance is in the set, otherwise
     * abandons it; because the set is static, one unmuted player anywhere keeps focus.
     */
    private void updateAudioFocus() {
        try {
            if (playersWithAudio.size() > 0) {
                getAudioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                getAudioManager().abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AudioManager audioManager;

    /**
     * Fetched once from the application context and cached.
     */
    AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Current A-B timer; each new one cancels the previous, so at most one runs per instance.
     */
    CountDownTimer abRepeatTimer;

    /**
     * Example: setABRepeat(2000, 5000) turns looping off, seeks to 2000 ms and, once the seek
     * completes, times 3000 ms before seeking back. A start below 0 or not below the end is
     * rejected and earlier settings stay.
     */
    public void setABRepeat(int startMSec, int endMSec) {
        if (startMSec < 0 || startMSec >= endMSec) {
            ImageLog.warn(logTag, "Invalid setABRepeating parameters!");
            return;
        }

        abRepeatEnabled = true;
        looping = false;
        abRepeatStart = startMSec;
        abRepeatEnd = endMSec;

        if (mediaPlayer != null)
            restartABRepeat();
    }

    /**
     * Needs a non-null player; if it is not prepared yet, the seek becomes pending and runs in
     * onPrepared.
     */
    private void restartABRepeat() {
        mediaPlayer.setLooping(false);
        seekTo(abRepeatStart);
    }

    // cancels any running timer and creates a new one up to abRepeatEnd
    private CountDownTimer createABRepeatTimer() {
        if (abRepeatTimer != null) {
            abRepeatTimer.cancel();
            abRepeatTimer = null;
        }

        // Example: an end of 9000 ms on a 6000 ms video becomes 6000, and the lowered value stays
        // for later timers.
        abRepeatEnd = (abRepeatEnd <= mediaPlayer.getDuration()) ? abRepeatEnd : mediaPlayer.getDuration();

        // 这里根据abRepeatEnd来修改repeatDuration
        int repeatDuration = abRepeatEnd - getCurrentPosition();

        ImageLog.debug(logTag, "generateABRepeatingCountDownTimer:  repeatDuration=" + repeatDuration + " getCurrentPosition()=" + getCurrentPosition());

        // Ticks every 100 ms; the tick check seeks back as soon as the position reaches B, even if
        // the countdown still has time left.
        abRepeatTimer = new CountDownTimer(repeatDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mediaPlayer == null) {
                    ImageLog.debug(logTag, "mediaplayer has been destoryed, cancel countdown timer");
                    this.cancel();
                } else if (mediaPlayer.getCurrentPosition() >= abRepeatEnd) {
                    this.cancel();
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                // Seeking back to A leads to onSeekComplete, which starts the next timer, so the
                // repeat continues.
                if (abRepeatEnabled)
                    seekTo(abRepeatStart);
            }
        };

        return abRepeatTimer;
    }

    /**
     * Reuses the passed bitmap only if it matches the video size exactly, otherwise allocates an
     * RGB_565 one; returns null when there is no available view or the video size is unknown.
     */
    public Bitmap captureFrame(Bitmap bitmap) {
        Bitmap bitmapToReturn;
        if (textureView != null && textureView.isAvailable() && videoWidth > 0 && videoHeight > 0) {

            if (bitmap == null || bitmap.getWidth() != videoWidth || bitmap.getHeight() != videoHeight) {
                bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
            }

            if (bitmap == null)
                bitmapToReturn = textureView.getBitmap(videoWidth, videoHeight);
            else
                bitmapToReturn = textureView.getBitmap(bitmap);
        } else {
            bitmapToReturn = null;
        }
        return bitmapToReturn;
    }

    /**
     * Screen stays on while playing or about to play, provided keepScreenOn is set.
     */
    private void updateScreenOn() {
        // 播放中或目标状态为播放时保持屏幕常亮
        boolean willPlay = playerState == STATE_PLAYING || targetState == STATE_PLAYING;
        screenHandler.sendEmptyMessage(keepScreenOn && willPlay ? 1 : 0);
    }

    /**
     * Applies setKeepScreenOn on the thread whose looper this Handler was created with, the one
     * that constructed the view.
     */
    final Handler screenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int keep = msg.what;
            setKeepScreenOn(keep != 0);
        }
    };

    // 返回的rect，值为视频在整个控件中真正所在的矩形区域（相对位置）
    public Rect getVideoDisplayRect() {
        // Returns the internal Rect, updated in place by each transform; it stays empty until the
        // first transform is applied.
        return videoDisplayRect;
    }

}
