package com.meituan.ai.speech.embedtts.player;

/**
 * 合成进度回调：缓存中有可播放的数据，或合成失败
 */
public interface TranslateCallback {

    /**
     * 有可读取的语音数据
     *
     * @param segmentId               分段ID
     * @param isUpdateSegmentIdOnline 为true时是该分段第一次有数据
     */
    void onTranslateData(String segmentId, boolean isUpdateSegmentIdOnline);

    /**
     * 合成失败
     *
     * @param segmentId 分段ID
     * @param errorCode 错误码
     * @param extraMsg  错误信息
     */
    void onTranslateFailed(String segmentId, int errorCode, String extraMsg);
}
