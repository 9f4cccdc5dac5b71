package com.meituan.ai.speech.embedtts.engine;

/**
 * TTS引擎状态监听
 */
public interface IEmbedTTSStatusListener {

    /**
     * 初始化引擎完成
     */
    void initComplete(boolean isSuccess);

    /**
     * 开始合成
     */
    void start();

    /**
     * 合成结束
     * @param isSuccess 是否合成成功
     */
    void complete(boolean isSuccess);
}
