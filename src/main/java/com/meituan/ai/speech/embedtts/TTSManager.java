/*
 * Keeps one process-wide offline speech engine, synthesis cache and callback hub behind a
 * singleton. The constructor forwards the engine's status events to the custom callback. Callers
 * register app keys with init and load the engine with initEngine. They then hand text to
 * translateAndPlayVoice under an id from createSegmentId, and the player pulls audio by that id
 * through getVoiceData. stopPlayVoice clears the cache and halts synthesis, and the key map is
 * concurrent so that it can be reached from several threads.
 */
package com.meituan.ai.speech.embedtts;

import android.text.TextUtils;

import com.meituan.ai.speech.embedtts.cache.CacheListener;
import com.meituan.ai.speech.embedtts.cache.impl.CacheManager;
import com.meituan.ai.speech.embedtts.constant.TTSSettings;
import com.meituan.ai.speech.embedtts.custom.CustomEmbedTtsCallback;
import com.meituan.ai.speech.embedtts.engine.EmbedTTS;
import com.meituan.ai.speech.embedtts.engine.IEmbedTTSCallback;
import com.meituan.ai.speech.embedtts.engine.IEmbedTTSStatusListener;
import com.meituan.ai.speech.embedtts.log.StatisticsReporter;
import com.meituan.ai.speech.embedtts.player.TranslateCallback;
import com.meituan.ai.speech.embedtts.statis.StatisState;
import com.meituan.ai.speech.embedtts.text.TextSegment;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线TTS入口：鉴权参数、离线引擎、合成缓存和回调。
 * 播放时整段文本作为一个合成任务交给流式缓存，播放器从缓存中读取语音数据。
 */
public class TTSManager {

    private static final TTSManager INSTANCE = new TTSManager();

    private final EmbedTTS embedTTS = new EmbedTTS();
    private final CustomEmbedTtsCallback customCallback = new CustomEmbedTtsCallback();
    private final CacheManager cacheManager = new CacheManager();
    private final Map<String, String> authSecretKeys = new ConcurrentHashMap<>();

    private TTSManager() {
        // Registered once here, so the engine's init, start and completion events always reach
        // customCallback, with the engine version added to init.
        embedTTS.setStatusListener(new IEmbedTTSStatusListener() {
            @Override
            public void initComplete(boolean isSuccess) {
                customCallback.onEngineInitComplete(isSuccess, embedTTS.getVersion());
            }

            @Override
            public void start() {
                customCallback.onEngineSynthesiseStart();
            }

            @Override
            public void complete(boolean isSuccess) {
                customCallback.onEngineSynthesiseComplete(isSuccess);
            }
        });
    }

    public static TTSManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册接入方的鉴权参数
     */
    public void init(String appKey, String secretKey) {
        // The report is sent even for keys that are then rejected. Only a non-null appKey with a
        // non-empty secretKey is stored, and a repeat appKey replaces its earlier secret.
        StatisticsReporter.reportManagerInit(appKey, secretKey, TTSSettings.DEFAULT_VOICE_NAME);
        if (appKey != null && !TextUtils.isEmpty(secretKey)) {
            authSecretKeys.put(appKey, secretKey);
        }
    }

    /**
     * 加载离线引擎
     *
     * @param frontEnd         前端数据
     * @param backEnd          后端模型
     * @param embedttsFilePath 引擎文件路径，可为空
     * @return 是否初始化成功
     */
    public boolean initEngine(byte[] frontEnd, byte[] backEnd, String embedttsFilePath) {
        // The version is recorded for statistics before loading, so it is known even if loading
        // fails.
        StatisState.INSTANCE.setEngineVersion(embedTTS.getVersion());
        embedTTS.init(frontEnd, backEnd, embedttsFilePath);
        return embedTTS.isEngineInitSuccess();
    }

    public String getAuthSecretKey(String appKey) {
        // A null appKey yields null because the concurrent map cannot look up null keys.
        return appKey == null ? null : authSecretKeys.get(appKey);
    }

    public String createSegmentId() {
        // Each new id also becomes the statistics session id, so every segment starts a new
        // session.
        String segmentId = UUID.randomUUID().toString();
        StatisState.INSTANCE.setSessionId(segmentId);
        return segmentId;
    }

    public CustomEmbedTtsCallback getCustomCallback() {
        return customCallback;
    }

    public boolean checkEngineInitStatus() {
        return embedTTS.isEngineInitSuccess();
    }

    public int getStatus() {
        return embedTTS.getStatus();
    }

    public void setEmbedTTSCallback(IEmbedTTSCallback callback) {
        embedTTS.setCallback(callback);
    }

    public void startSynthesisVoice(String text, IEmbedTTSCallback callback) {
        embedTTS.startSynthesisVoice(text, callback);
    }

    /**
     * 流式缓存中是否有未播放完的任务
     */
    public boolean hasPlayTaskPerforming() {
        // True while the cache holds any task.
        return !cacheManager.isEmpty();
    }

    /**
     * 合成文本并在缓存可播放时通知播放器
     */
    public void translateAndPlayVoice(String appKey, String text, String segmentId, TTSConfig config,
                                      final TranslateCallback callback) {
        TextSegment segment = new TextSegment();
        // The whole text is one segment, so it gets index 0 and the suffix "-0".
        segment.setTextId(segmentId + "-0");
        segment.setSubtitle(text);
        segment.setText(text);
        segment.setIndex(0);
        TTSTask task = new TTSTask();
        task.setTexts(Collections.singletonList(segment));
        task.setConfig(config);
        task.setTaskId(segmentId);
        task.setAppKey(appKey);
        // 缓冲阈值：cacheTime 毫秒的音频字节数
        task.setCacheThreshold(config.getSampleRate() * config.getBits() / 8 * config.getCacheTime() / 1000);
        // Cache outcomes are passed to the player keyed by task id, which is the segment id given
        // here.
        cacheManager.addListener(new CacheListener() {
            @Override
            public void onComplete(TTSTask task, boolean success) {
                callback.onTranslateData(task.getTaskId(), success);
            }

            @Override
            public void onError(TTSTask task, int errorCode, String message) {
                callback.onTranslateFailed(task.getTaskId(), errorCode, message);
            }
        });
        cacheManager.removeTask(task);
    }

    /**
     * 读取语音数据：返回读取的字节数，-1 缓冲中，-2 已读完，其他负数为错误
     */
    public int getVoiceData(String segmentId, byte[] buffer) {
        return cacheManager.write(segmentId, buffer);
    }

    /**
     * 停止合成并清空流式缓存
     */
    public void stopPlayVoice() {
        // Clears the cache before stopping the engine.
        cacheManager.clear();
        embedTTS.stopSynthesis();
    }
}
