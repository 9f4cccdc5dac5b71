package com.meituan.ai.speech.embedtts.player;

/**
 * 用户自定义回调
 */
public interface TTSPlayerCallback {

    /**
     * 准备就绪
     */
    void onReady();

    /**
     * 开始播放
     */
    void onStart();

    /**
     * 播放完成
     */
    void onEnd();

    /**
     * 播放停止
     */
    void onStop();

    /**
     * tts后的数据流
     * @param audioData 音频数据
     * @param size 数据长度
     */
    void onDataSynthesised(byte[] audioData, int size);

    /**
     * 缓冲数据
     */
    void onBuffer();

    /**
     * 错误回调
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onFailed(int errorCode, String message);
}
