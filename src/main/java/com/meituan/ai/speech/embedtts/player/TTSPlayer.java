/*
 * Plays synthesized speech as 16-bit mono PCM at 16000 Hz through an Android AudioTrack in stream
 * mode. play checks the auth key and the text, then realPlay either starts synthesis through
 * TTSManager or queues a PlayTask when another task is running. Each translation data notice
 * starts a reader thread that pulls chunks with getVoiceData and writes them to the track until
 * the end marker, an error, or an interrupt. stopPlay interrupts and joins that thread, then
 * releases the track, and the next realPlay rebuilds it through initPlayer. pause, resume and
 * playNextText act on the shared segment id, the flags and the queue.
 */
package com.meituan.ai.speech.embedtts.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.ai.speech.embedtts.TTSConfig;
import com.meituan.ai.speech.embedtts.TTSManager;
import com.meituan.ai.speech.embedtts.log.SPLog;
import com.meituan.ai.speech.embedtts.log.StatisticsReporter;
import com.meituan.ai.speech.embedtts.statis.StatisState;
import com.meituan.ai.speech.embedtts.utils.PunctuationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tts播放功能
 */
public class TTSPlayer {

    /**
     * Limit on buffering rounds counted in bufferRequestCount; onTranslateData stops playback once
     * the counter reaches it.
     */
    private static final int BUFFER_MAX_COUNT = 20;
    private static final String TAG = "TTSPlayer";
    /**
     * Set once stopPlay releases the track and cleared by a successful initPlayer; while it is
     * set, checkAudioTrackInit reports false even though trackPlayer is not null.
     */
    private final AtomicBoolean isReleasePlayer = new AtomicBoolean(false);
    private int audioSource;
    /**
     * Size in bytes of the track buffer and of each chunk read by the reader thread; stopPlay sets
     * it to 0 and initPlayer recomputes it.
     */
    private int bufSize;
    private AudioTrack trackPlayer;
    /**
     * 正在播放的segmentID
     */
    private String currentSegmentId;
    /**
     * Reader thread that pause and stopPlay interrupt; each createPlayThread call overwrites it
     * with a new thread.
     */
    private Thread playThread;

    /**
     * tts播放器状态
     */
    public static class Status {
        // 引擎未初始化
        public static final int ENGINE_NO_INIT = -1;
        // 引擎可以tts
        public static final int ENGINE_CAN_TTS = 0;
        // 引擎不可tts
        public static final int ENGINE_NO_TTS = 1;
    }

    /**
     * 播放缓冲次数
     */
    private final AtomicInteger bufferRequestCount = new AtomicInteger(0);
    /**
     * 暂停状态标记
     */
    private final AtomicBoolean isPausing = new AtomicBoolean(false);

    /**
     * 首次获取播放数据的时间
     */
    private long firstRequestPlayDataTime = -1;

    /**
     * 排队的播放列表
     */
    private final List<PlayTask> nextTaskList = new ArrayList<>();


    /**
     * Instances come only from Builder.build, which always calls initPlayer before returning.
     */
    private TTSPlayer() {
    }

    /**
     * 初始化
     * @param audioSource 音频流类型
     */
    protected void initPlayer(int audioSource) {
        // Stored so that realPlay can rebuild the track with the same stream type after stopPlay
        // releases it.
        this.audioSource = audioSource;
        //声音采样频率
        int samplingRateInHz = 16000;
        //声音的通道数的设定
        final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        //音频数据格式：每个样本16位
        int sampleSizeInBits = AudioFormat.ENCODING_PCM_16BIT;
        //获取最小缓冲区大小，失败时使用默认值
        this.bufSize = AudioTrack.getMinBufferSize(samplingRateInHz,
                channelConfig, sampleSizeInBits);
        // If the minimum size query fails, 16000*2*2/5 gives a fallback of 12800 bytes.
        if (bufSize == AudioTrack.ERROR_BAD_VALUE || bufSize == AudioTrack.ERROR) {
            bufSize = 16000*2*2/5;
        }
        // Cleared first so that a constructor exception leaves it null, which realPlay checks and
        // reports as 100100.
        trackPlayer = null;
        try {
            trackPlayer = new AudioTrack(this.audioSource, samplingRateInHz,
                    channelConfig, sampleSizeInBits, bufSize,
                    AudioTrack.MODE_STREAM);
            // The flag is cleared only when construction succeeds.
            isReleasePlayer.set(false);
        } catch (Exception e) {
            TTSManager.getInstance().getCustomCallback().onPlayFailed(100100, "AudioTrack初始化ERROR, bufSize=" + bufSize + "， e=" + e.getMessage());
        }
    }

    /**
     * 播放接口
     * @param appKey 接入方appkey
     * @param text   传入TTS的文本
     * @param config TTS配置
     * @param callback 自定义回调
     */
    public void play(String appKey, String text, TTSConfig config, TTSPlayerCallback callback) {
        // The old id is kept because a call that only queues must leave currentSegmentId pointing
        // at the audio still playing.
        String playingSegmentId = currentSegmentId;
        currentSegmentId = TTSManager.getInstance().createSegmentId();
        if (config == null) {
            config = new TTSConfig();
        }
        // The call is reported before any check, so rejected calls are counted too.
        StatisticsReporter.reportPlayCall(appKey, currentSegmentId, text, config);
        TTSManager.getInstance().getCustomCallback().setUserTtsPlayerCallback(callback);

        // 鉴权参数校验
        String authSecretKey = TTSManager.getInstance().getAuthSecretKey(appKey);
        // An empty or missing secret ends the call with 100001 before the text is checked or
        // anything is queued.
        if (TextUtils.isEmpty(authSecretKey)) {
            TTSManager.getInstance().getCustomCallback().onPlayFailed(100001, "鉴权参数缺失");
            return;
        }
        StatisState.INSTANCE.setAppId(appKey);
        StatisState.INSTANCE.setAuthSecretKey(authSecretKey);

        // 文本有效性校验
        int validateResult = PunctuationUtils.INSTANCE.checkText(text);
        // checkText results map to codes: -1 gives 100201, -2 gives 100202 and -3 gives 100203;
        // any other result goes on to playback.
        if (validateResult == -1) {
            TTSManager.getInstance().getCustomCallback().onPlayFailed(100201, "文本为空");
            return;
        } else if (validateResult == -2) {
            TTSManager.getInstance().getCustomCallback().onPlayFailed(100202, "文本长度超过1000");
            return;
        } else if (validateResult == -3) {
            TTSManager.getInstance().getCustomCallback().onPlayFailed(100203, "文本无可朗读字符");
            return;
        }

        // Comparing the queue size before and after realPlay is how play finds out whether the
        // request was queued instead of started.
        int queuedCount = nextTaskList.size();
        realPlay(appKey, text, config);
        // 排队的任务保留正在播放的segmentId
        if (nextTaskList.size() > queuedCount) {
            // Example: while A plays, play(B) creates id B, and realPlay stores B in the new
            // PlayTask; currentSegmentId then goes back to A so that stop and resume still act on
            // A.
            currentSegmentId = playingSegmentId;
        }
    }

    /**
     * 真正的播放操作，已有播放任务时加入排队列表
     */
    private void realPlay(String appKey, String text, TTSConfig config) {
        // Only one synthesis task runs at a time; while one is active, the request goes to
        // nextTaskList.
        if (!TTSManager.getInstance().hasPlayTaskPerforming()) {
            // A track released by stopPlay is rebuilt here, so play works again after stop.
            if (!checkAudioTrackInit()) {
                initPlayer(audioSource);
                if (trackPlayer == null) {
                    TTSManager.getInstance().getCustomCallback().onPlayFailed(100100, "AudioTrack初始化失败");
                    return;
                }
            }
            // The pause flag is cleared so that the first data notice of the new task can start
            // the reader thread.
            isPausing.set(false);
            // 通知播放就绪onReady
            TTSManager.getInstance().getCustomCallback().onPlayReady();
            // The callback may fire several times. Each call that passes the checks starts a fresh
            // reader thread for the segment it names.
            TTSManager.getInstance().translateAndPlayVoice(appKey, text, currentSegmentId, config, new TranslateCallback() {
                @Override
                public void onTranslateData(String segmentId, boolean isUpdateSegmentIdOnline) {
                    // Only the first notice after a stop records the time; stopPlay resets it to
                    // -1.
                    if (firstRequestPlayDataTime == -1) {
                        firstRequestPlayDataTime = System.currentTimeMillis();
                    }
                    // Each buffering round adds 1 to the counter, and any read of 0 or more bytes
                    // resets it. Once 20 rounds have been counted, the next notice stops playback
                    // and reports 100103 instead of starting a thread.
                    if (bufferRequestCount.get() >= BUFFER_MAX_COUNT) {
                        SPLog.INSTANCE.e(TAG, "缓冲重试次数超过最大值，已经重试次数=" + String.valueOf(bufferRequestCount));
                        stopPlay();
                        TTSManager.getInstance().getCustomCallback().onPlayFailed(100103, "设置的segmentId不同于正在播放的");
                        return;
                    }
                    // 暂停中不启动播放线程，由resume继续
                    if (isPausing.get()) {
                        // Data that arrives while paused is left unread; resume starts the thread
                        // later.
                        return;
                    }
                    if (checkAudioTrackInit()) {
                        createPlayThread(segmentId, isUpdateSegmentIdOnline);
                    } else {
                        TTSManager.getInstance().getCustomCallback().onPlayFailed(100100, "AudioTrack初始化失败，不能start，isReleasePlayer=" + isReleasePlayer.get());
                    }
                }

                @Override
                public void onTranslateFailed(String segmentId, int errorCode, String extraMsg) {
                    // Every failure is reported with its own code. Only codes other than 100503
                    // also stop playback.
                    SPLog.INSTANCE.e(TAG, "TTSPlayer---失败 segmentId=" + segmentId + "  code=" + errorCode + "   message=" + extraMsg);
                    // 错误码100503时不停止播放
                    if (errorCode != 100503) {
                        stopPlay();
                    }
                    TTSManager.getInstance().getCustomCallback().onPlayFailed(errorCode, extraMsg);
                }
            });
        } else {
            StatisticsReporter.reportCallMethod(StatisState.INSTANCE.getAppId(), StatisState.INSTANCE.getSessionId(), "有播放任务正在执行");
            // The task keeps the segment id created by play, and playNextText restores it before
            // replaying.
            PlayTask task = new PlayTask();
            task.appKey = appKey;
            task.text = text;
            task.config = config;
            task.segmentId = currentSegmentId;
            nextTaskList.add(task);
        }
    }

    /**
     * 创建播放线程
     * @param segmentId 要读取语音数据的segmentId
     * @param isUpdateSegmentIdOnline 为true时首次写入数据前通知onStart
     */
    private void createPlayThread(String segmentId, boolean isUpdateSegmentIdOnline) {
        // After stopPlay, currentSegmentId is null, so resume after stop starts no thread.
        if (segmentId == null) {
            return;
        }
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SPLog.INSTANCE.d(TAG, "启动新线程读取TTS语音数据 thread=" + Thread.currentThread().getName());
                // The track may have been released between the data notice and the moment the
                // thread runs, so its state is checked again.
                if (checkAudioTrackInit()) {
                    try {
                        //start read and play audiotrack
                        trackPlayer.play();
                    } catch (Exception e) {
                        TTSManager.getInstance().getCustomCallback().onPlayFailed(100101, "AudioTrack play失败, e=" + e.getMessage());
                        return;
                    }
                    byte[] buffer = new byte[bufSize];
                    int len;
                    // This stays true when isUpdateSegmentIdOnline is false, as on resume, so
                    // onPlayStart is sent only for threads started with true.
                    boolean isFirstPlay = true;
                    while (true) {
                        // Return values: 0 or more is the number of bytes filled, -1 means
                        // buffering, -2 means end of data, and other negatives are errors handled
                        // by handleGetDataError.
                        len = TTSManager.getInstance().getVoiceData(segmentId, buffer);
                        SPLog.INSTANCE.d(TAG, "读取语音数据的长度=" + len + " buffer_size=" + buffer.length);
                        if (len >= 0) {
                            bufferRequestCount.set(0);
                            if (checkAudioTrackInit()) {
                                try {
                                    if (isFirstPlay) {
                                        // 首次播放,通知用户onStart
                                        if (isUpdateSegmentIdOnline) {
                                            isFirstPlay = false;
                                            TTSManager.getInstance().getCustomCallback().onPlayStart();
                                        }
                                    }
                                    // A failed write is reported with 100101 but does not end the
                                    // loop; the next chunk is still read.
                                    int ret = trackPlayer.write(buffer, 0, len);
                                    if (ret == AudioTrack.ERROR_DEAD_OBJECT ||
                                            ret == AudioTrack.ERROR_INVALID_OPERATION ||
                                            ret == AudioTrack.ERROR_BAD_VALUE) {
                                        TTSManager.getInstance().getCustomCallback().onPlayFailed(100101, "AudioTrack write失败， ret=" + ret);
                                    }
                                } catch (Exception e) {
                                    TTSManager.getInstance().getCustomCallback().onPlayFailed(100101, "AudioTrack write失败, e=" + e.getMessage());
                                }
                            } else if (!Thread.currentThread().isInterrupted()) {
                                TTSManager.getInstance().getCustomCallback().onPlayFailed(100100, "AudioTrack初始化失败，不能write， isReleasePlayer=" + isReleasePlayer.get());
                            }
                        } else {
                            // The thread exits after one buffering report. Playback continues only
                            // when a later data notice or resume starts a new thread.
                            if (len == -1) {
                                SPLog.INSTANCE.d(TAG, "开始缓冲语音数据");
                                bufferRequestCount.set(bufferRequestCount.get() + 1);
                                TTSManager.getInstance().getCustomCallback().onPlayBuffer();
                            } else if (len == -2) {
                                SPLog.INSTANCE.d(TAG, "读取完全部的语音数据");
                                bufferRequestCount.set(0);
                                // The call comes from the reader thread itself, so stopPlay skips
                                // the join, which would otherwise wait forever on the current
                                // thread.
                                stopPlay();
                                TTSManager.getInstance().getCustomCallback().onPlayEnd();
                            } else {
                                SPLog.INSTANCE.e(TAG, "读取数据出错，len=" + len);
                                bufferRequestCount.set(0);
                                stopPlay();
                                handleGetDataError(len);
                            }
                            // Every negative result ends this thread.
                            break;
                        }

                        // The interrupt is checked only after a full read and write, so pause and
                        // stop take effect at a chunk boundary.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                    }
                } else {
                    TTSManager.getInstance().getCustomCallback().onPlayFailed(100100, "AudioTrack初始化失败，不能play，isReleasePlayer=" + isReleasePlayer.get());
                }
            }
        });
        playThread.start();
    }

    /**
     * 停止播放
     * @return 引擎未初始化或引擎可用时返回true
     */
    public boolean stop() {
        StatisticsReporter.reportStopCall();
        SPLog.INSTANCE.d(TAG, "stop()停止播放");
        return stopPlay();
    }

    /**
     * 停止播放
     * @return 引擎未初始化或引擎可用时返回true
     */
    private boolean stopPlay() {
        // The state is sampled before anything changes, because the release below makes isPlaying
        // and isPaused return false.
        boolean isPlaying = isPlaying();
        // A playing or paused track gets the interrupt, the onPlayStop notice and the release.
        // stopPlayVoice always runs.
        if ((isPlaying || isPaused()) && trackPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
            // The interrupt makes the reader loop exit after its current chunk. The join below
            // then waits for it to finish before release.
            if (playThread != null && playThread.isAlive()) {
                playThread.interrupt();
            }
            TTSManager.getInstance().getCustomCallback().onPlayStop();
            // Clearing the id makes a later resume do nothing until the next play or playNextText.
            currentSegmentId = null;
            firstRequestPlayDataTime = -1;
            // The flag is set before stop and release, so the reader thread's checks fail from now
            // on and a second stopPlay does not release the track twice.
            if (!isReleasePlayer.get()) {
                isReleasePlayer.set(true);
                bufSize = 0;
                try {
                    trackPlayer.stop();
                    // 等待播放线程结束后再释放
                    if (playThread != null && playThread != Thread.currentThread()) {
                        playThread.join();
                    }
                    trackPlayer.release();
                } catch (Exception e) {
                    TTSManager.getInstance().getCustomCallback().onPlayFailed(100106, "AudioTrack stop失败, e=" + e.getMessage());
                }
            }
        }
        // This runs even when the track was neither playing nor paused, so synthesis is always
        // told to stop.
        TTSManager.getInstance().stopPlayVoice();
        // Returns true when the engine is not initialized or its status is anything but
        // ENGINE_NO_TTS.
        return !TTSManager.getInstance().checkEngineInitStatus() || TTSManager.getInstance().getStatus() != Status.ENGINE_NO_TTS;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        StatisticsReporter.reportPauseCall();
        //记录暂停状态的标记
        isPausing.set(true);
        boolean isPlaying = isPlaying();
        SPLog.INSTANCE.d(TAG, "pause()暂停播放, isPlaying=" + isPlaying);
        if (isPlaying) {
            // Interrupting ends the reader loop. resume starts a new thread on the same segment
            // instead of waking this one.
            if (playThread != null && playThread.isAlive()) {
                playThread.interrupt();
            }
            try {
                trackPlayer.pause();
            } catch (Exception e) {
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100107, e.getMessage());
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        StatisticsReporter.reportResumeCall();
        //更新暂停状态标记
        isPausing.set(false);
        SPLog.INSTANCE.d(TAG, "resume()恢复播放");
        // A paused track is never also playing, so a new reader thread starts whenever the track
        // is not playing.
        if (isPaused() || !isPlaying()) {
            // Passing false keeps onPlayStart from being sent a second time for the resumed
            // segment.
            createPlayThread(currentSegmentId, false);
        }
    }

    /**
     * 设置音量
     * @param volume 音量，范围[0,1]
     */
    public void setVolume(float volume) {
        // Below Android 5.0, or without a live track, the call does nothing and reports nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && checkAudioTrackInit()) {
            if (volume < 0.0f || volume > 1.0f) {
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100104, "音量的范围不能超过[0,1]， volume=" + volume);
            } else {
                trackPlayer.setVolume(volume);
            }
        }
    }

    /**
     * 设置语速
     * @param speed 语速，不能小于0
     */
    public void setSpeed(float speed) {
        // Needs Android 6.0 for playback params. A negative speed is rejected with 100105, and the
        // other params from getPlaybackParams are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkAudioTrackInit()) {
            if (speed < 0.0f) {
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100105, "语速值不能小于0， speed=" + speed);
                return;
            }
            try {
                trackPlayer.setPlaybackParams(trackPlayer.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100105, "语速设置失败， speed=" + speed + ", e=" + e.getMessage());
            }
        }
    }

    /**
     * 播放排队列表中的下一个文本
     * @return 是否开始播放下一个文本
     */
    public boolean playNextText() {
        StatisticsReporter.reportCallMethod(StatisState.INSTANCE.getAppId(), StatisState.INSTANCE.getSessionId(), "播放下一个文本");
        // Returns false without touching the queue while a task is running or the queue is empty;
        // otherwise the oldest task is taken first.
        if (TTSManager.getInstance().hasPlayTaskPerforming() || nextTaskList.size() == 0) {
            return false;
        }
        PlayTask task = nextTaskList.remove(0);
        // The queued id is restored before realPlay, so synthesis and the reader thread use the id
        // made when play was called.
        currentSegmentId = task.segmentId;
        realPlay(task.appKey, task.text, task.config);
        return true;
    }

    /**
     * AudioTrack是否已初始化且未释放
     */
    private boolean checkAudioTrackInit() {
        // All three conditions must hold: the object exists, the system finished initializing it,
        // and stopPlay has not released it.
        return trackPlayer != null
                && trackPlayer.getState() == AudioTrack.STATE_INITIALIZED && !isReleasePlayer.get();
    }

    /**
     * 当前是否在播放
     */
    public boolean isPlaying() {
        // False after release even if the track last played, because checkAudioTrackInit fails
        // first.
        return checkAudioTrackInit() && trackPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * tts是否暂停
     */
    public boolean isPaused() {
        return checkAudioTrackInit() && trackPlayer.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    /**
     * tts是否已停止
     */
    public boolean isStopped() {
        return checkAudioTrackInit() && trackPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED;
    }

    /**
     * 返回可用性和错误信息状态
     * 成功返回Status.ENGINE_CAN_TTS
     * 引擎未初始化，则返回Status.ENGINE_NO_INIT
     * 异常返回Status.ENGINE_NO_TTS
     */
    public int getTtsStatus() {
        // An uninitialized engine returns ENGINE_NO_INIT before the status is read.
        boolean check = TTSManager.getInstance().checkEngineInitStatus();
        if (!check) {
            return Status.ENGINE_NO_INIT;
        }
        int status = TTSManager.getInstance().getStatus();
        // Only status 0 maps to ENGINE_CAN_TTS; any other value gives ENGINE_NO_TTS.
        if (status == 0) {
            return Status.ENGINE_CAN_TTS;
        } else {
            return Status.ENGINE_NO_TTS;
        }
    }

    /**
     * A request held while another task runs; playNextText replays it with the segment id made by
     * play.
     */
    private class PlayTask {
        String appKey;
        String text;
        TTSConfig config;
        String segmentId;
    }

    /**
     * Maps read errors -3 to -8 onto codes 100401 to 100406, so -5 gives 100403; any other value
     * gives 100400.
     */
    private void handleGetDataError(int errorCode) {
        switch (errorCode) {
            case -3:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100401, "设置的segmentId不同于正在播放的");
                break;
            case -4:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100402, "获取语音，任务为空");
                break;
            case -5:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100403, "获取语音，数据为空");
                break;
            case -6:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100404, "获取语音，数据出错");
                break;
            case -7:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100405, "获取语音，计算错误");
                break;
            case -8:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100406, "获取语音，读取出错");
                break;
            default:
                TTSManager.getInstance().getCustomCallback().onPlayFailed(100400, "数据错误");
                break;
        }
    }


    /**
     * 初始化播放参数
     */
    public static class Builder {
        /**
         * Defaults to the music stream when setAudioSource is not called.
         */
        private int AudioSourceType = AudioManager.STREAM_MUSIC;

        public Builder setAudioSource(int source) {
            AudioSourceType = source;
            return this;
        }

        /**
         * The track is built here, so an init failure is reported through the callback during
         * build, and the player is still returned with a null track that realPlay retries.
         */
        public TTSPlayer build() {
            final TTSPlayer player = new TTSPlayer();
            player.initPlayer(AudioSourceType);
            return player;
        }
    }
}
