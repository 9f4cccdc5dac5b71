/*
 * A FrameLayout that plays one video URL through a VideoPlayer. Inside an inner container it
 * stacks a preview image, an optional last-frame capture, a delayed rotating loading icon and a
 * control panel, and for fullscreen it moves that container into the activity content view.
 * Playback starts lazily: setVideo only records the URL, and the first start loads the source,
 * sending remote URLs through the cache proxy, after which MediaPlayer callbacks hide the loading
 * icon and preview and drive a progress handler. Start and pause carry ZERO, SOFT or HARD levels,
 * so lifecycle suspensions can pause and resume automatically without overriding a pause the user
 * made. Progress is kept in a shared store keyed by cache key, id and URL.
 */
package com.dianping.imagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dianping.imagemanager.env.VideoEnvironment;
import com.dianping.imagemanager.utils.ClassLog;
import com.dianping.imagemanager.utils.ImageLog;
import com.dianping.imagemanager.utils.UrlUtils;
import com.dianping.imagemanager.utils.lifecycle.LifecycleDispatcher;
import com.dianping.imagemanager.utils.lifecycle.LifecycleDispatchers;
import com.dianping.imagemanager.utils.lifecycle.LifecycleListener;
import com.dianping.imagemanager.video.MediaPlayerControl;
import com.dianping.imagemanager.video.OrientationManager;
import com.dianping.imagemanager.video.VideoPlayer;
import com.dianping.imagemanager.video.VideoProgressStore;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.imagemanager.video.cache.CacheListener;
import com.dianping.imagemanager.video.cache.VideoCacheServer;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.VideoPreviewImageView;
import com.dianping.imagemanager.videoview.R;
import com.sankuai.meituan.android.ui.widget.ToastView;

import java.io.File;
import java.lang.reflect.Method;

/*
 * 基于 View 正常布局的视频播放控件，支持全屏播放。
 */
public class DPSimpleVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        LifecycleListener, CacheListener, MediaPlayerControl {

    /**
     * Implemented by callers that track fullscreen changes; notified from notifyFullscreenChanged
     * after the control panel, with the fullscreen state and the orientation last requested for
     * the activity.
     */
    public interface FullscreenStatusListener {

        public void onFullscreenChanged(DPSimpleVideoView dpSimpleVideoView, boolean isFullscreen, int requestedOrientation);

    }

    /**
     * Called from onStartTemporaryDetach after playback has been reset, and from
     * onFinishTemporaryDetach after the view counts as attached again.
     */
    public interface TemporaryDetachListener {

        public void onStartTemporaryDetach(DPSimpleVideoView dpSimpleVideoView);

        public void onFinishTemporaryDetach(DPSimpleVideoView dpSimpleVideoView);

    }

    /**
     * Called only when playback ends with looping off, after the panel shows completion and the
     * shared progress is cleared.
     */
    public interface VideoCompletionListener {

        public void onVideoCompleted(DPSimpleVideoView dpSimpleVideoView);

    }

    public interface VideoDisplayUpdateListener {

        /**
         * 视频大小变更时触发此回调，通告实际的视频显示区域
         *
         * @param videoWidth  视频宽度
         * @param videoHeight 视频高度
         * @param rect        实际的显示区域
         */
        void onDisplayUpdate(int videoWidth, int videoHeight, Rect rect);

    }

    /**
     * Panel layout used when a constructor receives 0 or the XML sets no custom panel layout.
     */
    public static final int DEFAULT_PANEL_LAYOUT = R.layout.panel_default_layout;
    /**
     * Returned by getVideoDisplayRect when no player exists, so callers always get a non-null
     * rectangle.
     */
    private static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);

    private boolean attachedToWindow;

    /**
     * Position that suspendForFlags saved; restoreAfterFlags compares it with the shared store to
     * see whether another holder of the same key moved the progress meanwhile.
     */
    private int savedProgress;
    private FullscreenStatusListener fullscreenListener;
    private TemporaryDetachListener temporaryDetachListener;
    private VideoCompletionListener completionListener;
    private VideoDisplayUpdateListener displayUpdateListener;

    private VideoPlayer videoPlayer = null;
    private SimpleControlPanel controlPanel;
    private SimpleControlPanel.PanelStatusListener panelStatusListener;
    private Drawable background;

    /**
     * Milliseconds between panel progress refreshes; the ProgressUpdater built in initView takes
     * this value, and later changes go through setProgressUpdateInterval.
     */
    private long progressUpdateInterval = 500;
    /**
     * When false, the control panel is still created and wired to this view but is not added to
     * the container.
     */
    protected boolean attachPanel = true;

    private boolean muted = false;

    protected boolean looping = false;

    private VideoScaleType videoScaleType = VideoScaleType.FIT_X;

    /**
     * Set when a non-looping video ends and cleared on each start; while set, progress is neither
     * saved nor refreshed, and an automatic resume is skipped.
     */
    private boolean completed = false;
    /**
     * pauseLevel starts at HARD, so a view that was never started is not auto-started when a
     * lifecycle suspension ends.
     */
    protected MediaControlLevel startLevel = MediaControlLevel.ZERO, pauseLevel = MediaControlLevel.HARD;
    /**
     * sourceSet means a path was handed to the player; prepared means onPrepared has fired for
     * that path. Both are cleared on reset and release.
     */
    protected boolean sourceSet = false, prepared = false;

    /**
     * The capture view exists only while capture display is enabled; check hasCaptureView before
     * touching it.
     */
    VideoPreviewImageView captureImageView, previewImageView;
    protected VideoCacheServer videoCache;
    protected String videoUrl;

    ProgressUpdater progressUpdater;
    private VideoContainer videoContainer;
    protected ImageView loadingIcon;

    protected int panelLayoutRes = 0;
    private boolean adaptWidth = false, adaptHeight = false;
    LinearInterpolator rotateInterpolator = new LinearInterpolator();

    /**
     * Tells the delayed loading runnable whether it should still show and keep spinning the icon;
     * hideLoading clears it to end the spin loop.
     */
    boolean loadingVisible = false;
    /**
     * Reused as the target buffer for the next frame capture.
     */
    Bitmap lastCapture;
    boolean showCapture = false, captureViewAdded = false;

    /**
     * Orientation last reported by the sensor listener, as opposed to requestedOrientation, which
     * is the one last requested for the activity.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean autoChangeOrientation = false;
    protected boolean portraitVideo = false;
    private boolean fullscreenPortraitSensitive = false;

    private boolean keepPlayingOnDetach = false;

    /**
     * Caller flag passed to start when a lifecycle suspension ends and playback resumes by itself.
     */
    private int defaultLightFlag = 1;

    private int loadingIconRes = 0;

    /**
     * Position to seek to on the next start; -1 means no pending seek. onError and
     * restoreAfterFlags fill it.
     */
    protected int resumePosition = -1;

    /**
     * Bit set of active suspension reasons. The low 16 bits are for callers and the high 16 bits
     * are reserved; 0x10000 marks the activity lifecycle. Playback is suspended while any bit is
     * set.
     */
    private int temporaryFlags = 0;

    protected boolean fullscreen = false, landscapeOrientation = false;
    /**
     * System UI visibility captured when entering fullscreen from a portrait or no-sensor
     * orientation, and restored on exit.
     */
    private int savedSystemUiVisibility = 0;
    private boolean actionBarHidden = false;

    /**
     * Progress is shared through VideoProgressStore only when this key is non-empty; with it
     * empty, saving, reading and clearing are all skipped.
     */
    private String progressCacheKey;
    private int progressCacheId = 0;

    LifecycleDispatcher lifecycleDispatcher;

    public DPSimpleVideoView(Context context) {
        this(context, DEFAULT_PANEL_LAYOUT);
    }

    public DPSimpleVideoView(Context context, int panelLayoutRes) {
        super(context);

        // A layout id of 0 falls back to the default panel layout, so this constructor always
        // attaches an inflated panel.
        this.panelLayoutRes = panelLayoutRes == 0 ? DEFAULT_PANEL_LAYOUT : panelLayoutRes;
        this.attachPanel = true;

        initView();
    }

    public DPSimpleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPSimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styled attributes are read before initView because initView applies the scale type, mute
        // flag, loading icon and panel choice as it builds the children.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DPSimpleVideoView, defStyleAttr, 0);
        if (typedArray != null) {
            // The stored integer is used directly as an ordinal of VideoScaleType; the default is
            // FIT_X.
            videoScaleType = VideoScaleType.values()[typedArray.getInt(R.styleable.DPSimpleVideoView_videoScaleType,
                    VideoScaleType.FIT_X.ordinal())];
            muted = typedArray.getBoolean(R.styleable.DPSimpleVideoView_isMute, false);
            looping = typedArray.getBoolean(R.styleable.DPSimpleVideoView_isLooping, false);
            loadingIconRes = typedArray.getResourceId(R.styleable.DPSimpleVideoView_loadingIconRes, 0);
            attachPanel = typedArray.getBoolean(R.styleable.DPSimpleVideoView_attachPanel, true);
            // The panel layout, the default one unless a custom one is set, is read only when a
            // panel is to be attached.
            if (attachPanel) {
                panelLayoutRes = typedArray.getResourceId(R.styleable.DPSimpleVideoView_panelLayoutResource,
                        DEFAULT_PANEL_LAYOUT);
            }
            typedArray.recycle();


        }

        initView();
    }

    /**
     * Builds the view tree once: the container, then in z-order the player, preview, loading icon
     * and panel. It also creates the progress handler, registers for activity lifecycle events and
     * prepares the sensor listener, which is registered only during playback when auto orientation
     * is on.
     */
    protected void initView() {
        VideoEnvironment.getInstance().init(getContext());
        videoCache = VideoEnvironment.getInstance().getVideoCache();
        videoContainer = new VideoContainer(getContext());
        // A background set before this runs, for example through the overridden setBackground,
        // goes on the container; otherwise the container is black.
        if (background == null) {
            videoContainer.setBackgroundColor(Color.BLACK);
        } else {
            videoContainer.setBackground(background);
        }
        addView(videoContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        videoPlayer = new VideoPlayer(getContext());
        videoPlayer.setVideoScaleType(videoScaleType);
        videoPlayer.setMute(muted);
        // The player itself never loops; the view's looping flag is handled in onCompletion by
        // seeking to 0 and starting again.
        videoPlayer.setLooping(false);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnSeekCompleteListener(this);
        videoPlayer.setOnVideoSizeChangedListener(this);
        videoPlayer.setOnErrorListener(this);
        // Kept hidden until start so the preview image shows in the empty area before any source
        // is loaded.
        videoPlayer.setVisibility(View.GONE);
        videoContainer.addView(videoPlayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The preview fills the container and sits above the player; it is hidden once rendering
        // starts and shown again on reset.
        previewImageView = new VideoPreviewImageView(getContext());
        previewImageView.setPlaceholder(1, android.R.color.black);
        previewImageView.setVideoScaleType(videoScaleType);
        LayoutParams previewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewLp.gravity = Gravity.CENTER;
        videoContainer.addView(previewImageView, previewLp);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadingIcon.setImageResource(
                loadingIconRes == 0 ? R.drawable.videoplayer_loading_new : loadingIconRes);
        LayoutParams loadingIconLp = new LayoutParams(dpToPx(getContext(), 40), dpToPx(getContext(), 40));
        loadingIconLp.gravity = Gravity.CENTER;
        videoContainer.addView(loadingIcon, loadingIconLp);

        // createControlPanel can be overridden; it is called only when no panel has been set yet.
        if (controlPanel == null) {
            controlPanel = createControlPanel();
        }

        controlPanel.setMediaPlayerControl(this);
        // attachPanel may have been set to false by createDefaultControlPanel, so it is checked
        // only after the panel exists.
        if (attachPanel) {
            videoContainer.addView(controlPanel);
        }

        progressUpdater = new ProgressUpdater(progressUpdateInterval);

        // The dispatcher is obtained once for this context; if none exists, lifecycle suspension
        // is simply not active.
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = LifecycleDispatchers.obtain(getContext());
        }
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.addListener(this);
        }

        // Fires only when the reported orientation actually differs, so repeated sensor readings
        // of the same orientation cause no fullscreen work.
        orientationListener = new OrientationManager.OrientationListener() {

            @Override
            public void onOrientationChanged(int orientationStraight) {
                if (orientation != orientationStraight) {
                    orientation = orientationStraight;
                    applyOrientation();
                }
            }

        };
    }

    OrientationManager.OrientationListener orientationListener;

    /**
     * Turns a sensor orientation into a fullscreen state: landscape or reverse landscape enters
     * fullscreen and anything else leaves it. Portrait videos with portrait-sensitive fullscreen
     * ignore the sensor, and with auto orientation off the listener unregisters itself on the next
     * reading.
     */
    void applyOrientation() {
        if (fullscreenPortraitSensitive && portraitVideo) {
            // Portrait video with portrait-sensitive fullscreen: orientation changes are ignored
        } else {
            if (autoChangeOrientation) {
                // autoChangeOrientation == true; it implies (fullscreenPortraitSensitive && portraitVideo) == false
                applyFullscreen(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                        orientation);
            } else {
                OrientationManager.getInstance().unregister(orientationListener);
            }
        }
    }

    public void setPreviewImage(String imageUrl) {
        previewImageView.setImage(imageUrl);
    }

    /**
     * A null URL or the current URL is ignored, so calling this repeatedly with the same URL does
     * not interrupt playback.
     */
    public void setVideo(String videoUrl) {
        if (videoUrl == null || videoUrl.equals(this.videoUrl)) {
            return;
        }

        applyVideoUrl(videoUrl);
    }

    /**
     * Resets first so that progress is saved and the cache entry released under the old URL before
     * the field changes.
     */
    protected void applyVideoUrl(String videoUrl) {
        resetPlayback();
        this.videoUrl = videoUrl;
    }

    /**
     * Hands the URL to the player once per reset cycle; sourceSet blocks a second load until
     * resetPlayback or release clears it.
     */
    protected void loadVideoSource() {
        if (videoUrl == null || sourceSet) {
            return;
        }

        prepared = false;
        // Remote URLs are played through the local cache proxy address when a cache exists; local
        // paths and the no-cache case go to the player as given.
        if (UrlUtils.isRemoteUrl(videoUrl) && videoCache != null) {
            String videoLocalPath = videoCache.getProxyUrl(videoUrl);
            getVideoPlayer().setVideoPath(videoLocalPath);
        } else {
            getVideoPlayer().setVideoPath(videoUrl);
        }
        sourceSet = true;
    }

    @Override
    public void onCacheAvailable(File file, String url, int cachePercent) {
        ImageLog.info("DPSimpleVideoView", String.format(
                "onCacheAvailable. percents: %d, file: %s, url: %s", cachePercent, file, url));
    }

    /**
     * Pushes the player's position and duration to the panel; ProgressUpdater calls this on every
     * tick.
     */
    protected void updateProgress() {
        getControlPanel().updateProgress(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
    }

    /**
     * Loads the source if needed, raises the start level and clears the pause level, then starts
     * the player. Preview hiding and progress ticks begin here only if the source is already
     * prepared; otherwise onRenderingStart does them.
     */
    @Override
    public void start(boolean byUser, int callerFlag) {
        videoPlayer.setVisibility(VISIBLE);
        if (!sourceSet) {
            loadVideoSource();
        }

        // HARD is sticky: once the user starts playback, later automatic starts do not lower it,
        // until a pause resets startLevel to ZERO.
        if (startLevel != MediaControlLevel.HARD) {
            startLevel = byUser ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
        }
        pauseLevel = MediaControlLevel.ZERO;

        ImageLog.info("DPSimpleVideoView", "start, level=" + startLevel);

        // 播放时重置 completed 标记
        completed = false;
        // The loading icon is requested only before the player is in a playback state; it appears
        // after a 500 ms delay, so a quick start never shows it.
        if (!videoPlayer.isInPlaybackState()) {
            showLoading();
        }
        getControlPanel().onPlayStarted(callerFlag);

        if (prepared) {
            progressUpdater.start();
            hidePreviewDelayed(0);
        }
        videoPlayer.start();

        // resumePosition is consumed once. It is applied after start() and then reset to -1, the
        // value meaning "no pending seek". Clearing temporaryFlags lets an explicit start override
        // any pending suspension.
        if (resumePosition != -1) {
            seekTo(resumePosition);
        }
        resumePosition = -1;
        temporaryFlags = 0;

        if (autoChangeOrientation) {
            OrientationManager.getInstance().register(orientationListener);
        }
    }

    /**
     * Saves progress first, while the position is still valid, then stops the panel, ticks, player
     * and loading icon. HARD is sticky here as well, so an automatic pause cannot downgrade a user
     * pause until the next start resets pauseLevel.
     */
    @Override
    public void pause(boolean byUser) {
        // 暂停前保存当前进度
        saveProgress(false);

        getControlPanel().onPlayPaused();
        progressUpdater.stop();
        videoPlayer.pause();
        hideLoading();

        startLevel = MediaControlLevel.ZERO;
        if (pauseLevel != MediaControlLevel.HARD) {
            pauseLevel = byUser ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
        }

        ImageLog.info("DPSimpleVideoView", "pause, level=" + pauseLevel);
    }

    /**
     * Returns to the unloaded state with both levels at ZERO: saves progress while ignoring player
     * errors, releases and hides the player, and restores the preview. The next start reloads the
     * source. The cache entry for the current URL is released even when no source was set.
     */
    public void resetPlayback() {
        startLevel = pauseLevel = MediaControlLevel.ZERO;

        if (sourceSet) {
            sourceSet = false;
            prepared = false;

            saveProgress(true);
            videoPlayer.release();
            videoPlayer.setVisibility(GONE);

            resetUi();
        }

        if (videoCache != null) {
            videoCache.release(videoUrl);
        }
    }

    /**
     * Final teardown on activity destroy: stops the player without saving progress, releases the
     * cache entry and stops ticks. It also unregisters from orientation and lifecycle events, so
     * the view no longer reacts to activity callbacks.
     */
    public void release() {
        startLevel = pauseLevel = MediaControlLevel.ZERO;
        if (sourceSet) {
            sourceSet = false;
            prepared = false;

            videoPlayer.stopPlayback();

            hideLoading();
            if (videoCache != null) {
                videoCache.release(videoUrl);
            }
            progressUpdater.stop();
        }
        if (autoChangeOrientation) {
            OrientationManager.getInstance().unregister(orientationListener);
        }

        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.removeListener(this);
        }
    }

    /**
     * Shows the preview, clears loading, and marks the panel paused and reset. It also stops
     * sensor updates and progress ticks, leaving no timer or listener running after a reset.
     */
    public void resetUi() {
        showPreview();
        hideLoading();

        getControlPanel().onPlayPaused();
        getControlPanel().reset();

        if (autoChangeOrientation) {
            OrientationManager.getInstance().unregister(orientationListener);
        }
        progressUpdater.stop();
    }

    /**
     * Clears one suspension reason; playback is restored only when the last bit goes away.
     * Example: flags 0x10001 minus 0x10000 leave 0x1, so nothing resumes yet. Unless flagChecked,
     * reserved high bits are masked off with a warning.
     */
    private void removeTemporaryFlag(int flag, boolean flagChecked) {
        if (!flagChecked && (flag & 0xffff0000) != 0) {
            ImageLog.warn("DPSimpleVideoView", "Do NOT use high 16 bits (which is reserved) for a temporary-left flag.");
            flag &= 0xffff;
        }
        if (flag != 0) {
            temporaryFlags &= ~flag;
            if (temporaryFlags == 0) {
                restoreAfterFlags();
            }
        }
    }

    /**
     * Adds a suspension reason; the suspend work runs only on the change from no flags to some
     * flags, so stacked reasons suspend once. Example: flags 0 plus 0x10000 suspends, and adding
     * 0x1 afterwards only records the bit.
     */
    private void addTemporaryFlag(int flag, boolean flagChecked) {
        if (!flagChecked && (flag & 0xffff0000) != 0) {
            ImageLog.warn("DPSimpleVideoView", "Do NOT use high 16 bits (which is reserved) for a temporary-left flag.");
            flag &= 0xffff;
        }
        if (flag != 0) {
            if (temporaryFlags == 0) {
                suspendForFlags();
            }
            temporaryFlags |= flag;
        }
    }

    /**
     * Runs when the last suspension flag is removed, and prepares the seek that the next start
     * performs.
     */
    protected void restoreAfterFlags() {
        int sharedProgress = getSharedProgress();
        // If the shared store still holds what this view saved, no seek is needed (-1); otherwise
        // the stored value wins. Example: saved 5000 and stored 8000 give a resume at 8000.
        resumePosition = sharedProgress == savedProgress ? -1 : sharedProgress;

        // Only a SOFT pause, which suspendForFlags produces, resumes automatically; user pauses,
        // completed videos and views never started stay paused.
        if (!completed) {
            if ((pauseLevel == MediaControlLevel.SOFT)) {
                start(false, defaultLightFlag);
            }
        }
        if (autoChangeOrientation) {
            OrientationManager.getInstance().register(orientationListener);
        }

        // Re-applies the hidden system bars, which may have been shown while the activity was
        // away.
        applyImmersiveUi();
    }

    /**
     * Runs when the first suspension flag is set. savedProgress gets -1 when nothing was saved.
     */
    protected void suspendForFlags() {
        savedProgress = saveProgress(false);

        hideLoading();
        // Pauses only a playing view with a start level and no pause level; pause(false) then
        // marks it SOFT so restoreAfterFlags knows to resume it.
        if ((startLevel != MediaControlLevel.ZERO) && (pauseLevel == MediaControlLevel.ZERO)) {
            pause(false);
        }

        // Freezes the current frame in the capture view so the area does not go blank while
        // suspended.
        if (videoPlayer.isInPlaybackState() && hasCaptureView()) {
            captureLastFrame();
        }

        if (autoChangeOrientation) {
            OrientationManager.getInstance().unregister(orientationListener);
        }
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    /**
     * Stops progress ticks until onSeekComplete restarts them, so a tick cannot show the old
     * position mid-seek. Unless immediately is set, the panel jumps at once to the target, with
     * the duration taken from the player.
     */
    @Override
    public void seekTo(int progress, boolean immediately) {
        videoPlayer.seekTo(progress);
        progressUpdater.stop();
        if (!immediately) {
            getControlPanel().updateProgress(progress, videoPlayer.getDuration());
        }
    }

    public void seekTo(int progress) {
        seekTo(progress, false);
    }

    public int getBufferPercentage() {
        return videoPlayer.getBufferPercentage();
    }

    /**
     * Stores the flag, updates the panel icon and forwards both values to the player.
     */
    @Override
    public void setMute(boolean muted, boolean force) {
        this.muted = muted;
        getControlPanel().setMuteIcon(muted);

        videoPlayer.applyMute(muted, force);
    }

    public void setAutoChangeOrientation(boolean autoChange) {
        autoChangeOrientation = autoChange;
    }

    public void setLoadingIconResId(int id) {
        loadingIconRes = id;
        if (loadingIcon != null) {
            loadingIcon.setImageResource(loadingIconRes);
        }
    }

    public void setDefaultLightFlag(int flag) {
        defaultLightFlag = flag;
    }

    /**
     * Portrait videos with portrait-sensitive fullscreen stay in portrait both ways; otherwise
     * entering asks for landscape and leaving asks for portrait.
     */
    @Override
    public void setFullscreenEnabled(boolean fullscreenEnabled) {
        if (fullscreenPortraitSensitive && portraitVideo) {
            applyFullscreen(fullscreenEnabled, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            applyFullscreen(fullscreenEnabled,
                    fullscreenEnabled ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Applies the orientation request first, then moves the container in or out of fullscreen. A
     * single notification is sent when either the orientation or the fullscreen state changed, and
     * none when both already match.
     */
    protected void applyFullscreen(boolean fullscreenEnabled, int orientation) {
        boolean fullscreenStatusChanged = false;
        if (orientation != requestedOrientation) {
            applyRequestedOrientation(orientation);
            requestedOrientation = orientation;
            landscapeOrientation = (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            fullscreenStatusChanged = true;
        }

        if (fullscreenEnabled != fullscreen) {
            if (fullscreenEnabled) {
                enterFullscreenUi();
            } else {
                exitFullscreenUi();
            }
            fullscreen = fullscreenEnabled;
            fullscreenStatusChanged = true;
        }
        if (fullscreenStatusChanged) {
            notifyFullscreenChanged(fullscreen, requestedOrientation);
        }
    }

    protected void notifyFullscreenChanged(boolean fullscreenEnabled, int orientation) {
        controlPanel.onFullscreenChanged(fullscreenEnabled, orientation);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(this, fullscreenEnabled, orientation);
        }
    }

    /**
     * Negative orientation values and non-Activity contexts are ignored; applyFullscreen still
     * records the value as requested.
     */
    protected void applyRequestedOrientation(int orientationValue) {
        if (orientationValue >= 0 && getContext() instanceof Activity) {
            requestedOrientation = orientationValue;
            ((Activity) getContext()).setRequestedOrientation(orientationValue);
        }
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setOnFullScreenStatusChangedListener(FullscreenStatusListener fullScreenListener) {
        this.fullscreenListener = fullScreenListener;
    }

    public void setOnVideoCompletionListener(VideoCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnVideoDisplayUpdateListener(VideoDisplayUpdateListener listener) {
        this.displayUpdateListener = listener;
    }

    /**
     * A square video counts as portrait. With adaptWidth, the height follows the aspect ratio: a
     * view 1080 wide with zero padding and a 1920x1080 video gets 1080*1080/1920 = 607.
     * adaptHeight scales the width the same way. Without either option, the listener gets the
     * player's display rectangle.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        portraitVideo = !(height < width);
        if (adaptWidth) {
            if (width > 0) {
                int newHeight = (getWidth() - getPaddingLeft() - getPaddingRight()) * height / width;
                getLayoutParams().width = getWidth();
                getLayoutParams().height = newHeight + getPaddingTop() + getPaddingBottom();
            } else {
                ImageLog.warn("DPSimpleVideoView", "Can't adjust the view size adaptively since width <= 0");
            }
        } else if (adaptHeight) {
            if (height > 0) {
                int newWidth = (getHeight() - getPaddingTop() - getPaddingBottom()) * width / height;
                getLayoutParams().width = newWidth + getPaddingLeft() + getPaddingRight();
                getLayoutParams().height = getHeight();
            } else {
                ImageLog.warn("DPSimpleVideoView", "Can't adjust the view size adaptively since height <= 0");
            }
        } else if (displayUpdateListener != null) {
            displayUpdateListener.onDisplayUpdate(width, height, videoPlayer.getVideoDisplayRect());
        }
    }

    /**
     * Shows a network-error toast on an Activity, keeps the last position in resumePosition so the
     * next start seeks to it, and resets. Returning true reports the error as handled to
     * MediaPlayer.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (getContext() instanceof Activity) {
            new ToastView((Activity) getContext(), "网络错误，请检查网络设置并重试", Toast.LENGTH_SHORT).show();
        }
        if (null != mp && mp.getCurrentPosition() > 0) {
            resumePosition = mp.getCurrentPosition();
        }
        resetPlayback();

        return true;
    }

    public void setMute(boolean muted) {
        setMute(muted, false);
    }

    public void setFullscreenPortraitVideoSensitive(boolean fullscreenOrientationSensitive) {
        this.fullscreenPortraitSensitive = fullscreenOrientationSensitive;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * First pins the panel to the full duration. Without looping it marks the video completed and
     * clears shared progress, so the next load starts at 0. With looping it seeks to 0 and starts
     * again automatically.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        getControlPanel().updateProgress(videoPlayer.getDuration(), videoPlayer.getDuration());

        if (!looping) {
            getControlPanel().onPlayCompleted();
            hideLoading();
            progressUpdater.stop();
            completed = true;
            clearSharedProgress();
            if (completionListener != null) {
                completionListener.onVideoCompleted(this);
            }
        } else {
            seekTo(0);
            start(false, 3);
        }
    }

    /**
     * Maps the buffering start and end events to the loading icon and the render-start event to
     * hiding the preview; other events are only logged.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        ImageLog.info("DPSimpleVideoView", "onInfo, what = " + what + " extra=" + extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onBufferingEnd();
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onRenderingStart();
        }

        return false;
    }

    protected void onBufferingStart() {
        showLoading();
    }

    protected void onBufferingEnd() {
        hideLoading();
    }

    /**
     * The 200 ms delay keeps the preview over the first rendered frames before it is removed.
     */
    protected void onRenderingStart() {
        hideLoading();
        hidePreviewDelayed(200);
        progressUpdater.start();
    }

    /**
     * Seeks to the shared position if it is positive; the loading icon then stays until the seek
     * or rendering clears it. A missing key gives -1, which skips the seek.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;

        int sharedProgress = getSharedProgress();
        if (sharedProgress > 0) {
            seekTo(sharedProgress);
        } else {
            hideLoading();
        }
    }
    /**
     * Message 0 hides the preview and any capture view; message 1 puts the last captured bitmap
     * into the capture view and shows it. Messages run on the looper of the thread that created
     * the view.
     */
    private class CaptureHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                previewImageView.setVisibility(View.GONE);
                if (hasCaptureView()) {
                    captureImageView.setVisibility(View.GONE);
                }
            } else if (msg.what == 1) {
                captureImageView.setImageBitmap(lastCapture);
                if (hasCaptureView()) {
                    captureImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    CaptureHandler captureHandler = new CaptureHandler();

    /**
     * Removes any pending delayed hide first, so an earlier render-start cannot hide the preview
     * after a reset.
     */
    protected void showPreview() {
        captureHandler.removeMessages(0);

        if (hasCaptureView()) {
            captureImageView.setVisibility(View.GONE);
        }
        previewImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the preview and copies the current frame into lastCapture, reusing the previous
     * bitmap. A background thread then touches a pixel and calls prepareToDraw before sending
     * message 1, so the capture is shown through the handler. Capture failures are logged and
     * leave the capture view as it was.
     */
    protected void captureLastFrame() {
        captureHandler.removeMessages(0);

        previewImageView.setVisibility(View.GONE);
        try {
            lastCapture = videoPlayer.captureFrame(lastCapture);
            new Thread() {

                @Override
                public void run() {
                    if (lastCapture != null) {
                        lastCapture.setPixel(0, 0, 0);
                        lastCapture.prepareToDraw();
                    }
                    captureHandler.sendEmptyMessage(1);
                }

            }.start();

        } catch (Exception e) {
            ClassLog.error(DPSimpleVideoView.class, "error occurs in videoPlayer.getCaptureBitmap(lastCapture)");
        }
    }

    /**
     * Only one delayed hide is pending at a time because earlier ones are removed; a delay of 0 or
     * less hides at once.
     */
    protected void hidePreviewDelayed(int delayMills) {
        captureHandler.removeMessages(0);
        if (delayMills > 0) {
            captureHandler.sendEmptyMessageDelayed(0, delayMills);
        } else {
            previewImageView.setVisibility(View.GONE);
            if (hasCaptureView()) {
                captureImageView.setVisibility(View.GONE);
            }
        }
    }

    protected boolean hasCaptureView() {
        return showCapture && captureImageView != null;
    }

    /**
     * The capture view is created once and inserted at index 1 of the container, above the player
     * and below the preview, loading icon and panel. Disabling removes it and drops the reference.
     */
    public void setShowCaptureEnabled(boolean captureEnabled) {
        showCapture = captureEnabled;

        if (showCapture) {
            if (!captureViewAdded) {
                captureImageView = new VideoPreviewImageView(getContext());
                captureImageView.setVideoScaleType(videoScaleType);
                captureImageView.setFadeInDisplayEnabled(false);
                captureImageView.setVisibility(View.GONE);

                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                videoContainer.addView(captureImageView, 1, lp);

                captureViewAdded = true;
            }
        } else {
            if (captureViewAdded && captureImageView != null) {
                videoContainer.removeView(captureImageView);
                captureImageView = null;
                captureViewAdded = false;
            }
        }
    }

    /**
     * ORs the current window UI flags with the hide-bars flags; on KitKat and later, sticky
     * immersive mode is added. It does nothing unless the view is in fullscreen inside an
     * Activity.
     */
    protected void applyImmersiveUi() {
        if (fullscreen && (getContext() instanceof Activity)) {
            int desiredUiFlag = getWindowSystemUiVisibility();
            View rootDecorView = ((Activity) getContext()).getWindow().getDecorView();

            // 将页面布局到状态栏及导航栏的下层
            desiredUiFlag |= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            rootDecorView.setSystemUiVisibility(desiredUiFlag);
        }
    }

    /**
     * In picture-in-picture or multi-window mode the activity stays visible while paused, so there
     * suspension follows stop and start instead of pause and resume.
     */
    @Override
    public void onActivityStart() {
        ImageLog.info("DPSimpleVideoView", getClass().getSimpleName() + " onStart");
        if (isInPipOrMultiWindow(getContext())) {
            // 0x10000: 生命周期使用的保留高位标记
            removeTemporaryFlag(0x10000, true);
        }
    }

    @Override
    public void onActivityPause() {
        ImageLog.info("DPSimpleVideoView", getClass().getSimpleName() + " onPause");
        if (!isInPipOrMultiWindow(getContext())) {
            addTemporaryFlag(0x10000, true);
        }
    }

    @Override
    public void onActivityResume() {
        ImageLog.info("DPSimpleVideoView", getClass().getSimpleName() + " onResume");
        if (!isInPipOrMultiWindow(getContext())) {
            removeTemporaryFlag(0x10000, true);
        }
    }

    @Override
    public void onActivityStop() {
        ImageLog.info("DPSimpleVideoView", getClass().getSimpleName() + " onStop");
        if (isInPipOrMultiWindow(getContext())) {
            addTemporaryFlag(0x10000, true);
        }
    }

    /**
     * Destroy tears down without saving progress.
     */
    @Override
    public void onActivityDestroy() {
        ImageLog.info("DPSimpleVideoView", getClass().getSimpleName() + " onDestroy");
        release();
    }

    /**
     * Reports picture-in-picture or multi-window mode on Android N and later; older versions,
     * non-Activity contexts and any exception report false.
     */
    private static boolean isInPipOrMultiWindow(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity) {
                if (((Activity) context).isInPictureInPictureMode() || ((Activity) context).isInMultiWindowMode()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Restarts the progress ticks that seekTo stopped and removes a frozen capture frame now that
     * the player shows the new position.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        progressUpdater.start();
        if (hasCaptureView()) {
            captureImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to the running handler at once; the new interval takes effect from the next
     * scheduled tick.
     */
    public void setProgressUpdateInterval(long progressUpdateInterval) {
        this.progressUpdateInterval = progressUpdateInterval;
        if (progressUpdater != null) {
            progressUpdater.setInterval(this.progressUpdateInterval);
        }
    }

    public void setVideoScaleType(VideoScaleType videoScaleType) {
        setVideoScaleTypes(videoScaleType, videoScaleType);
    }

    /**
     * The capture view follows the video scale type because it shows real frames, while the
     * preview can use its own type.
     */
    public void setVideoScaleTypes(VideoScaleType videoScaleType, VideoScaleType previewVideoScaleType) {
        this.videoScaleType = videoScaleType;
        videoPlayer.setVideoScaleType(videoScaleType);
        if (hasCaptureView()) {
            captureImageView.setVideoScaleType(videoScaleType);
        }

        previewImageView.setVideoScaleType(previewVideoScaleType);
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public SimpleControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * A layout id of 0 builds a default panel in code, and that panel is not attached.
     */
    protected SimpleControlPanel createControlPanel() {
        if (panelLayoutRes != 0) {
            return (SimpleControlPanel) LayoutInflater.from(getContext())
                    .inflate(panelLayoutRes, this, false);
        } else {
            return createDefaultControlPanel();
        }
    }

    protected SimpleControlPanel createDefaultControlPanel() {
        attachPanel = false;
        return new SimpleControlPanel(getContext());
    }

    /**
     * Moves the listener registration on the panel from the old instance to the new one; passing
     * the same instance does nothing.
     */
    public void setPanelStatusListener(SimpleControlPanel.PanelStatusListener panelStatusListener) {
        if (this.panelStatusListener != panelStatusListener) {
            if (controlPanel != null) {
                controlPanel.removePanelStatusListener(this.panelStatusListener);
            }

            this.panelStatusListener = panelStatusListener;
            if (controlPanel != null) {
                controlPanel.addPanelStatusListener(panelStatusListener);
            }
        }
    }

    public VideoPreviewImageView getPreviewImageView() {
        return previewImageView;
    }

    public String getUrl() {
        return videoUrl;
    }

    protected ProgressUpdater getProgressUpdater() {
        return progressUpdater;
    }

    public boolean isCompleted() {
        return completed;
    }

    /********************
     * start full screen
     ********************/

    protected void enterFullscreenUi() {
        // Requires the context to be an Activity. The action bar is hidden with its animation
        // turned off by reflection, the system UI flags are saved only when the activity requested
        // portrait or no-sensor, and the hide-bars flags are applied. The container then moves
        // into the content view, leaving this view's own area empty.
        Activity activity = (Activity) getContext();
        if (activity.getActionBar() != null) {
            actionBarHidden = true;
            try {
                // 禁止ActionBar上隐藏和显示的动画
                Method method = activity.getActionBar().getClass()
                        .getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                method.invoke(activity.getActionBar(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.getActionBar().hide();
        }

        ViewGroup rootDecorView = (ViewGroup) activity.getWindow().getDecorView();
        int orientation = activity.getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            savedSystemUiVisibility = rootDecorView.getWindowSystemUiVisibility();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootDecorView.setSystemUiVisibility(savedSystemUiVisibility
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            rootDecorView.setSystemUiVisibility(savedSystemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // After the move, immersive makes each touch on the container re-apply the hide-bars
        // flags.
        removeView(videoContainer);
        videoContainer.immersive = true;
        ViewGroup targetParent = (ViewGroup) activity.findViewById(android.R.id.content);
        targetParent.addView(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Undoes enterFullscreenUi in reverse order: shows the action bar again only if it was hidden,
     * restores the saved UI flags and returns the container to this view at full size.
     */
    protected void exitFullscreenUi() {
        Activity activity = (Activity) getContext();
        if (actionBarHidden && activity.getActionBar() != null) {
            try {
                // 禁止ActionBar上隐藏和显示的动画
                Method method = activity.getActionBar().getClass()
                        .getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                method.invoke(activity.getActionBar(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.getActionBar().show();
        }

        ViewGroup rootDecorView = (ViewGroup) activity.getWindow().getDecorView();
        rootDecorView.setSystemUiVisibility(savedSystemUiVisibility);

        ViewGroup targetParent = (ViewGroup) activity.findViewById(android.R.id.content);
        targetParent.removeView(videoContainer);

        videoContainer.immersive = false;
        addView(videoContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /********************
     * end full screen
     ********************/

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    /**
     * Marks the view attached again but does not reload; the source loads on the next start.
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attachedToWindow = true;
        if (temporaryDetachListener != null) {
            temporaryDetachListener.onFinishTemporaryDetach(this);
        }
    }

    /**
     * Resets playback on a real detach unless keepPlayingOnDetach is set. The attachedToWindow
     * check prevents a second reset after a temporary detach already did one.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (attachedToWindow) {
            if (!keepPlayingOnDetach) {
                resetPlayback();
            }
            attachedToWindow = false;
        }

        super.onDetachedFromWindow();
    }

    /**
     * A temporary detach always resets playback, whatever keepPlayingOnDetach holds, and then
     * tells the listener.
     */
    @Override
    public void onStartTemporaryDetach() {
        if (attachedToWindow) {
            resetPlayback();
            attachedToWindow = false;
        }
        if (temporaryDetachListener != null) {
            temporaryDetachListener.onStartTemporaryDetach(this);
        }
        super.onStartTemporaryDetach();
    }

    public void setTemporaryDetachListener(TemporaryDetachListener temporaryDetachListener) {
        this.temporaryDetachListener = temporaryDetachListener;
    }

    /**
     * Showing is delayed by 500 ms through loadingRunnable; a hideLoading call before then cancels
     * it, so short stalls never show the icon.
     */
    protected void showLoading() {
        if (loadingIcon != null) {
            loadingVisible = true;
            postDelayed(loadingRunnable, 500);
        }
    }

    /**
     * Shows the icon and spins it 360 degrees per second. withEndAction(this) starts the next
     * turn, and the loop ends once loadingVisible is false or hideLoading cancels the animation.
     */
    private Runnable loadingRunnable = new Runnable() {

        @Override
        public void run() {
            if (loadingIcon != null && loadingVisible) {
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.animate().rotationBy(360).withEndAction(this).setDuration(1000)
                        .setInterpolator(rotateInterpolator).start();
            }
        }

    };

    /**
     * Clears the flag, drops a pending show and cancels the spin, so a later show starts its delay
     * from scratch.
     */
    protected void hideLoading() {
        if (loadingIcon != null) {
            loadingVisible = false;
            removeCallbacks(loadingRunnable);
            loadingIcon.setVisibility(View.GONE);
            loadingIcon.animate().cancel();
        }
    }

    /**
     * Delegates to the player's display rectangle; EMPTY_RECT covers the case with no player.
     */
    public Rect getVideoDisplayRect() {
        return videoPlayer == null ? EMPTY_RECT : videoPlayer.getVideoDisplayRect();
    }

    /**
     * The background goes on the inner container, which is the part moved into fullscreen. Before
     * initView the container is null, so the value is only stored and initView applies it.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        if (videoContainer != null) {
            videoContainer.setBackground(background);
        }
    }

    /**
     * Click and touch listeners are set on the container so they keep working when it is moved
     * into fullscreen.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        videoContainer.setOnClickListener(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        videoContainer.setOnTouchListener(listener);
    }

    public FrameLayout getVideoViewContainer() {
        return videoContainer;
    }


    /*
     * The class for 'videoContainer' viewgroup.
     *
     * It holds the player, the preview and the control panel, and re-applies
     * the immersive flags on touch while 'immersive' is enabled.
     */
    private static class VideoContainer extends FrameLayout {

        /**
         * Set only while the container sits in the activity content view for fullscreen.
         */
        public boolean immersive;

        public VideoContainer(Context context) {
            super(context);
        }

        /**
         * A touch can bring the system bars back, so immersive flags are re-applied before normal
         * touch handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            applyImmersiveMode();
            return super.onTouchEvent(event);
        }

        protected void applyImmersiveMode() {
            if (immersive && (getContext() instanceof Activity)) {
                int desiredUiFlag = getWindowSystemUiVisibility();
                View rootDecorView = ((Activity) getContext()).getWindow().getDecorView();

                // 将页面布局到状态栏及导航栏的下层
                desiredUiFlag |= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                rootDecorView.setSystemUiVisibility(desiredUiFlag);
            }
        }

    }

    // MediaControlLevel denotes the 'HARD' level of pause/start controlled by user explicitly;
    // the 'SOFT' level is controlled by view's entering/leaving scene.
    protected enum MediaControlLevel {

        ZERO, SOFT, HARD

    }

    /**
     * A self-rescheduling handler on the creating thread's looper. start sends an immediate tick,
     * and each tick updates the panel and posts the next one after intervalMs. The running flag
     * keeps a second chain from starting, and a completed video ends the chain.
     */
    protected final class ProgressUpdater extends Handler {

        // Sending delay
        private long intervalMs;
        // Flag for whether it's running
        private boolean running = false;

        public ProgressUpdater(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        public void start() {
            if (!running) {
                running = true;
                sendEmptyMessage(0);
            }
        }

        public void stop() {
            if (running) {
                removeMessages(0);
                running = false;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            if (isCompleted()) {
                running = false;
            } else {
                sendEmptyMessageDelayed(0, intervalMs);
            }
        }

        public void setInterval(long itv) {
            intervalMs = itv;
        }

    }


    /**
     * Stores the player's position (or its saved position) under key, id and URL, and returns it.
     * It returns -1 without saving when there is no key or URL, the video is completed, or the
     * position is not positive.
     */
    protected int saveProgress(boolean ignoreError) {
        if (!TextUtils.isEmpty(progressCacheKey) && !isCompleted() && videoUrl != null) {
            int progress = getVideoPlayer().getPositionOrSaved(ignoreError);
            if (progress > 0) {
                VideoProgressStore.getInstance().save(progressCacheId, progressCacheKey, videoUrl, progress);
                return progress;
            }
        }
        return -1;
    }

    protected void clearSharedProgress() {
        if (!TextUtils.isEmpty(progressCacheKey)) {
            VideoProgressStore.getInstance().clear(progressCacheId, progressCacheKey, videoUrl);
        }
    }

    /**
     * Returns -1 when there is no key; otherwise the stored position for this key, id and URL.
     */
    protected int getSharedProgress() {
        return TextUtils.isEmpty(progressCacheKey) ? -1
                : VideoProgressStore.getInstance().get(progressCacheId, progressCacheKey, videoUrl);
    }

    /**
     * Rounds dp times density to the nearest pixel: 40 dp at density 2.0 gives (int)(80.5) = 80. A
     * null context returns dp unchanged, and missing metrics fall back to a factor of 3.
     */
    protected static int dpToPx(Context c, float dp) {
        if (c == null) {
            return (int) dp;
        } else {
            DisplayMetrics dm = c.getResources().getDisplayMetrics();
            return dm == null ? (int) (3.0f * dp + 0.5f)
                    : (int) (dm.density * dp + 0.5f);
        }
    }

}
